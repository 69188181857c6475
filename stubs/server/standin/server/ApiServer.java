/*
 * Stand-in for the app's cloud API (EndPoint.SERVER_URL), which can't be had here.
 *
 * A small in-memory HTTP server (JDK HttpServer + Gson) for starting the app and for the tests. It
 * answers every path of com.jalrino.retrofit_api.EndPoint in the JSON shapes the app's readers
 * parse: {"status":1,"message":..,"data":..} on success and
 * {"status":0,"error":1,"message":..,"errors":[{"message":..}]} on errors (RestClient.post hands
 * on only status 1). The home an installer would have set up is loaded from a JSON data file whose
 * top-level keys are table names ("users", "addresses", "rooms", "modules", "appliances", "acs",
 * ...) holding records already in the shape the app reads; everything the app posts afterwards is
 * kept in the same tables, in memory only.
 *
 * Records belong to a home owner through "parent_id" (the owner's user id, which the app posts as
 * parent_id); records in the data file inherit it through address_id / room_id / module_id / ...
 * Most paths are plain rules in ROUTES (list / add / update / sync / remove / log); the user,
 * OTP and module-data paths have their own handlers.
 *
 * OTP codes are random; they are printed like an SMS gateway would send them
 * ("[sms] <phone>: <code>", "[email] <address>: <code>") and readable through lastCode(...).
 * has_subscription is always "0" unless a test calls setSubscription(phone, value).
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {

    /**
     * One line per EndPoint path: "path kind [table] [args]". Kinds: list (args are filters, either
     * "key" or "postedKey=recordKey"; a filter applies only when the posted value is not empty or
     * "0"), add, update (by posted id), sync (merge the "data" array by id), remove (args: keys
     * that must all match), log (append the body, or the array in the field named by the arg),
     * upsert (args: match keys), image (multipart file to the named field); other kinds have their
     * own handler in dispatch().
     */
    private static final String[] ROUTES = {
        "users/signup signup", "users/create_account create_account",
        "users/login login", "users/login_otp_verify login_otp",
        "users/send_phone_otp send_otp phone_number", "users/sms_otp_verify verify_otp phone_number",
        "users/send_email_otp send_otp email", "users/email_otp_verify verify_otp email",
        "users/forgot_password forgot", "users/verify_forgot_otp verify_forgot",
        "users/change_password change_password", "users/get_profile profile",
        "users/update_fcm_id fcm", "users/logout remove sessions token",
        "users/all_device_logout logout_all", "activity_status/get_list list sessions user_id",
        "users/get_user_list user_list", "users/add_user add_user", "users/remove_user remove_user",
        "users/set_user_rooms set_user_rooms",
        "users/subscription unavailable", "coupons/verify_coupon unavailable",
        "coupons/full_discount_coupon unavailable",
        "customers/get_module_data_by_access module_data", "customers/update_dashboard_data dashboard",
        "customers/address_rename update addresses",
        "user_rooms/change_name update rooms", "user_rooms/update_image image rooms room_image",
        "room_module/update sync modules",
        "module_appliance/set_status sync appliances", "module_appliance/instant_update update appliances",
        "module_appliance/change change_appliance", "appliance/get_list list appliance_types",
        "appliance/on_off_status log appliance_on_off_log on_off_status",
        "appliance/on_off_status_get_list on_off_log appliance_on_off_log id=appliance_id",
        "appliance/ac_on_off_status log ac_on_off_log",
        "appliance/ac_on_off_status_get_list list ac_on_off_log id=ac_id",
        "customers/get_ac_data list acs address_id", "customers/ac_rename update acs",
        "customers/set_ac_status update acs",
        "ac_button/get_list list ac_buttons ac_id", "ac_button/update_create_button ac_buttons",
        "customers/get_tv_data list tvs address_id", "customers/tv_rename update tvs",
        "customers/set_tv_status update tvs",
        "favourite_channels/get_list list channels tv_id", "favourite_channels/add add channels",
        "favourite_channels/update update channels", "favourite_channels/remove remove channels id",
        "groups/get_list list groups address_id",
        "groups/create_group_by_index upsert groups address_id group_index",
        "groups/remove_group remove groups id", "groups/remove_all remove groups address_id",
        "curtains/get_list list curtains address_id", "curtains/update sync curtains",
        "curtains/update_image image curtains curtain_image",
        "curtains/get_history list curtains curtain_id=id", "curtains/add_history add curtain_history",
        "curtains/remove_history remove curtain_history curtain_id",
        "music_system/get_list list music_systems address_id",
        "music_system/music_system_rename update music_systems",
        "projectors/get_list list projectors address_id", "projectors/projector_rename update projectors",
        "rope_light/get_list list rope_lights address_id", "rope_light/rope_light_rename update rope_lights",
        "room_groups/get_list list room_groups address_id", "room_groups/add_group add room_groups",
        "room_groups/update_group update room_groups", "room_groups/remove_group remove room_groups id",
        "sensor/get_list list sensors address_id", "sensor/update update sensors",
        "sensor/remove remove sensors id",
        "gates/get_list list gates address_id", "gates/update update gates",
        "door_lock/get_list list door_locks address_id",
        "door_lock/get_history list door_locks address_id door_lock_id=id",
        "door_lock/add_history add door_lock_history",
        "door_lock/remove_history remove door_lock_history door_lock_id",
        "lifts/get_list list lifts address_id", "sprinklers/get_list list sprinklers address_id",
        "water_level_get_data/get_list list water_levels address_id",
        "room_window_securities/get_list list window_securities address_id",
        "room_window_securities/update_by_arrays sync window_securities",
        "room_window_securities/get_notification_list notifications",
        "floors/get_list list floors address_id", "floors/create_floor add floors",
        "floors/update_floor update floors",
        "home_theatres/get_list list home_theatres address_id", "home_theatres/add add home_theatres",
        "home_theatres/update update home_theatres", "home_theatres/remove remove home_theatres id",
        "home_theatres/remove_by_name remove home_theatres name",
        "nursing_system/get_list list nursing_systems address_id",
        "nursing_system/get_history list nursing_history nursing_module_id",
        "services/add_service add services", "services/call_back_request add callback_requests",
    };

    /** Child arrays nested into each listed parent: parent table, child table, foreign key, array name. */
    private static final String[][] NESTS = {
        {"door_locks", "door_lock_history", "door_lock_id", "door_lock_history"},
        {"lifts", "lift_buttons", "lift_id", "lift_buttons"},
        {"curtains", "curtain_history", "curtain_id", "curtain_history"},
        {"acs", "ac_buttons", "ac_id", "button_list"},
        {"nursing_systems", "nursing_beds", "nursing_system_id", "bed_list"},
    };
    /** Time field (epoch seconds) of history tables, filtered by posted month/year. */
    private static final Map<String, String> TIME = Map.of("door_lock_history", "door_lock_date_time",
        "curtain_history", "curtain_time", "nursing_history", "changed_on", "ac_on_off_log", "time",
        "appliance_on_off_log", "time");
    /** Foreign keys a record inherits its owner (parent_id) and address through. */
    private static final String[][] FKS = {{"address_id", "addresses"}, {"room_id", "rooms"},
        {"module_id", "modules"}, {"ac_id", "acs"}, {"tv_id", "tvs"}, {"door_lock_id", "door_locks"},
        {"lift_id", "lifts"}, {"curtain_id", "curtains"}, {"nursing_system_id", "nursing_systems"},
        {"nursing_module_id", "nursing_beds"}, {"module_appliance_id", "appliances"}};
    /** For a child member without full access: the id list in its access record per table. */
    private static final Map<String, String> ACCESS_IDS = Map.of("rooms", "room_ids",
        "appliances", "appliance_ids", "acs", "ac_ids", "curtains", "curtain_ids", "tvs", "tv_ids",
        "music_systems", "music_system_ids", "projectors", "projector_ids", "rope_lights",
        "rope_light_ids", "door_locks", "door_lock_ids", "window_securities", "window_security_ids");
    private static final String[] ACCESS_FIELDS = {"access_type", "room_ids", "appliance_ids", "ac_ids",
        "curtain_ids", "tv_ids", "music_system_ids", "projector_ids", "rope_light_ids", "door_lock_ids",
        "window_security_ids", "is_full_access"};
    /** Fields Utils.saveProfileData reads (plus alternate_phone_number, read by LoginActivity). */
    private static final String[] PROFILE = {"id", "parent_id", "full_name", "phone_number",
        "alternate_phone_number", "email", "image_url", "is_phone_verify", "is_email_verify",
        "is_registered", "has_subscription", "has_subscribed", "subscription_date", "subscription_end_date"};
    private static final Set<String> GLOBAL = Set.of("appliance_types");
    private static final Set<String> NOT_MERGED = Set.of("id", "parent_id", "user_id", "token");
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, String[]> routes = new HashMap<>();
    /**
     * Tables live in memory only, so everything posted is lost when the process stops, unlike the
     * app's cloud API.
     */
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    private final Map<String, List<JsonObject>> received = new HashMap<>();
    private final Map<String, String> pendingCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private ExecutorService executor;

    private ApiServer() {
        for (String line : ROUTES) {
            String[] p = line.trim().split("\\s+");
            routes.put(p[0], Arrays.copyOfRange(p, 1, p.length));
        }
    }

    // ------------------------------------------------------------------ public API

    /** Starts the server on 127.0.0.1 (port 0 = any free port) with the home from homeFile. */
    public static ApiServer start(int port, Path homeFile) throws IOException {
        ApiServer s = new ApiServer();
        if (homeFile != null) s.load(homeFile);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.executor = Executors.newFixedThreadPool(4);
        s.http.setExecutor(s.executor);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    /** The base URL for the app's Retrofit client, with trailing slash. */
    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last OTP code handed to this phone number or email address, or null. */
    public synchronized String lastCode(String phoneOrEmail) { return lastCodes.get(phoneOrEmail); }

    /** Sets has_subscription of the user with this phone (or alternate phone) number. */
    public synchronized void setSubscription(String phone, String value) {
        JsonObject u = userByPhone(phone);
        if (u == null) throw new IllegalArgumentException("no user with phone " + phone);
        u.addProperty("has_subscription", value);
    }

    /** The bodies posted to a path (e.g. "users/login"); multipart fields as a JsonObject. */
    public synchronized List<JsonObject> received(String path) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : received.getOrDefault(path, List.of())) out.add(o.deepCopy());
        return out;
    }

    /** Usage: ApiServer [port [home.json]]; defaults 8089 and stubs/server/home.json. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path home = Paths.get(args.length > 1 ? args[1] : "stubs/server/home.json");
        ApiServer s = start(port, home);
        System.out.println("[api] stand-in API at " + s.url() + " with home " + home);
    }

    // ------------------------------------------------------------------ data file

    private void load(Path file) throws IOException {
        JsonObject root;
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            root = new JsonParser().parse(r).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> t = table(e.getKey());
            for (JsonElement el : e.getValue().getAsJsonArray()) t.add(el.getAsJsonObject());
        }
        for (Map.Entry<String, List<JsonObject>> e : tables.entrySet()) {
            int max = 0;
            for (JsonObject r : e.getValue()) max = Math.max(max, toInt(s(r, "id")));
            lastIds.put(e.getKey(), max);
            for (JsonObject r : e.getValue()) if (s(r, "id").isEmpty()) r.addProperty("id", nextId(e.getKey()));
        }
        for (JsonObject u : table("users")) {
            if (s(u, "parent_id").isEmpty()) u.addProperty("parent_id", toInt(s(u, "id")));
            for (String k : PROFILE) if (!u.has(k)) u.addProperty(k, "");
            if (!"0".equals(s(u, "has_subscription")))
                System.out.println("[api] " + s(u, "phone_number") + ": has_subscription from the data file ignored, set to \"0\"");
            // Every loaded user starts with has_subscription "0" whatever the file says; only
            // setSubscription changes it.
            u.addProperty("has_subscription", "0");
        }
        // Every record gets its owner, inherited through address_id / room_id / ... where not given.
        for (Map.Entry<String, List<JsonObject>> e : tables.entrySet()) {
            if (e.getKey().equals("users") || GLOBAL.contains(e.getKey())) continue;
            for (JsonObject r : e.getValue()) {
                String owner = inherit(r, "parent_id", 0);
                if (owner.isEmpty()) owner = firstOwner();
                r.addProperty("parent_id", toInt(owner));
            }
        }
    }

    private String firstOwner() {
        for (JsonObject u : table("users")) if (s(u, "id").equals(s(u, "parent_id"))) return s(u, "id");
        return "";
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("files/") && "GET".equals(ex.getRequestMethod())) {
                byte[] f;
                synchronized (this) { f = files.get(path.substring(6)); }
                send(ex, f == null ? 404 : 200, "application/octet-stream", f == null ? new byte[0] : f);
                return;
            }
            JsonObject res;
            synchronized (this) {
                String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                JsonObject req = ctype.toLowerCase().startsWith("multipart/") ? parseMultipart(body, ctype) : parseJson(body);
                received.computeIfAbsent(path, k -> new ArrayList<>()).add(req.deepCopy());
                res = dispatch(path, req);
            }
            System.out.println("[api] " + path + " -> status " + s(res, "status")
                + (s(res, "status").equals("1") ? "" : " (" + s(res, "message") + ")"));
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(res).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                GSON.toJson(err("Server error: " + e)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (in) { return in.readAllBytes(); }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private static JsonObject parseJson(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        JsonElement e = new JsonParser().parse(text);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** Text parts become string fields; file parts are kept (served at files/...) and noted in "_files". */
    private JsonObject parseMultipart(byte[] body, String ctype) {
        JsonObject o = new JsonObject();
        JsonArray notes = new JsonArray();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ctype);
        if (!bm.find()) return o;
        String all = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + bm.group(1);
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            int next = all.indexOf(delim, start);
            if (all.startsWith("--", start) || next < 0) break;
            String part = all.substring(start, next);
            if (part.startsWith("\r\n")) part = part.substring(2);
            if (part.endsWith("\r\n")) part = part.substring(0, part.length() - 2);
            int sep = part.indexOf("\r\n\r\n");
            String head = sep < 0 ? part : part.substring(0, sep);
            byte[] content = (sep < 0 ? "" : part.substring(sep + 4)).getBytes(StandardCharsets.ISO_8859_1);
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (name == null) name = "part" + notes.size();
            if (filename == null) {
                o.addProperty(name, new String(content, StandardCharsets.UTF_8));
            } else {
                String stored = (files.size() + 1) + "_" + filename.replaceAll("[^A-Za-z0-9._-]", "_");
                files.put(stored, content);
                String link = url() + "files/" + stored;
                if (!o.has(name)) o.addProperty(name, link);
                else if (o.get(name).isJsonArray()) o.getAsJsonArray(name).add(link);
                else { JsonArray a = new JsonArray(); a.add(o.get(name)); a.add(link); o.add(name, a); }
                JsonObject note = new JsonObject();
                note.addProperty("name", name);
                note.addProperty("filename", filename);
                note.addProperty("size", content.length);
                note.addProperty("url", link);
                notes.add(note);
            }
            pos = next;
        }
        if (notes.size() > 0) o.add("_files", notes);
        return o;
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    // ------------------------------------------------------------------ dispatch

    private JsonObject dispatch(String path, JsonObject req) {
        String[] r = routes.get(path);
        if (r == null) {
            System.out.println("[api] unknown path: " + path);
            return err("Unknown path: " + path);
        }
        String kind = r[0], table = r.length > 1 ? r[1] : "";
        String[] args = r.length > 2 ? Arrays.copyOfRange(r, 2, r.length) : new String[0];
        switch (kind) {
            case "list": return ok("Data found", list(table, req, r.length > 2 ? args : new String[0]));
            case "on_off_log": return ok("Data found", onOffLog(list(table, req, args)));
            case "add": return added(add(table, req, owner(req)));
            case "update": return update(table, req);
            case "sync": return sync(table, req);
            case "remove": return remove(table, req, args);
            case "log": return log(table, req, args.length > 0 ? args[0] : null);
            case "upsert": return upsert(table, req, args);
            case "image": return image(table, args[0], req);
            case "notifications": return notifications(req);
            case "module_data": return moduleData(req);
            case "dashboard": return dashboard(req);
            case "change_appliance": return changeAppliance(req);
            case "ac_buttons": return acButtons(req);
            case "user_list": return userList(req);
            case "add_user": return addUser(req);
            case "remove_user": return removeUser(req);
            case "set_user_rooms": return setUserRooms(req);
            case "signup": return signup(req);
            case "login": return login(req);
            case "login_otp": return loginOtp(req);
            case "send_otp": return sendOtp(req, table);
            case "verify_otp": return verifyOtp(req, table);
            case "forgot": return forgot(req);
            case "verify_forgot": return verifyForgot(req);
            case "create_account": return createAccount(req);
            case "change_password": return changePassword(req);
            case "profile": return withUser(req, u -> okProfile("Profile", u, null));
            case "fcm": return withUser(req, u -> { u.addProperty("fcm_id", s(req, "fcm_id")); return ok("FCM id updated", new JsonObject()); });
            case "logout_all": return logoutAll(req);
            // Subscription and coupon paths always answer status 0 here, so no payment or coupon
            // can succeed against this server.
            case "unavailable": return err("Not available in the stand-in API (no payments or coupons here)");
            default: return err("Unhandled route kind " + kind);
        }
    }

    // ------------------------------------------------------------------ generic table rules

    private JsonArray list(String table, JsonObject req, String[] filters) {
        String owner = owner(req);
        Map<String, JsonObject> access = accessOf(user(req));
        JsonArray out = new JsonArray();
        for (JsonObject r : table(table)) {
            if (!GLOBAL.contains(table) && !owner.equals(s(r, "parent_id"))) continue;
            if (!matches(r, req, filters) || !inMonth(table, r, req) || !visible(table, r, access)) continue;
            out.add(view(table, r, req));
        }
        return out;
    }

    /** An appliance's on/off log as the app reads it: newest change first, its time as changed_on. */
    private static JsonArray onOffLog(JsonArray log) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : log) {
            JsonObject o = e.getAsJsonObject();
            o.add("changed_on", o.get("time"));
            items.add(o);
        }
        items.sort((a, b) -> Double.compare(toDouble(s(b, "time")), toDouble(s(a, "time"))));
        JsonArray out = new JsonArray();
        items.forEach(out::add);
        return out;
    }

    private static boolean matches(JsonObject r, JsonObject req, String[] filters) {
        for (String f : filters) {
            String[] kv = f.split("=");
            String v = s(req, kv[0]);
            if (present(v) && !v.equals(s(r, kv.length > 1 ? kv[1] : kv[0]))) return false;
        }
        return true;
    }

    private static boolean inMonth(String table, JsonObject r, JsonObject req) {
        String field = TIME.get(table);
        if (field == null || !present(s(req, "month")) || !present(s(req, "year"))) return true;
        long t = (long) toDouble(s(r, field));
        if (t > 100_000_000_000L) t /= 1000;
        ZonedDateTime z = Instant.ofEpochSecond(t).atZone(ZoneId.systemDefault());
        return z.getMonthValue() == toInt(s(req, "month")) && z.getYear() == toInt(s(req, "year"));
    }

    /** A copy of the record with the names the readers expect from related records, and its nested children. */
    private JsonObject view(String table, JsonObject r, JsonObject req) {
        JsonObject v = r.deepCopy();
        JsonObject room = table.equals("rooms") ? null : find("rooms", s(r, "room_id"));
        if (room != null) { v.add("room_name", room.get("room_name")); v.add("address_room_id", room.get("address_room_id")); }
        JsonObject address = table.equals("addresses") ? null : find("addresses", s(r, "address_id"));
        if (address != null) v.add("address_postfix", address.get("address_postfix"));
        JsonObject appliance = find("appliances", s(r, "module_appliance_id"));
        if (appliance != null) v.add("appliance_name", appliance.get("appliance_name"));
        for (String[] n : NESTS) {
            if (!n[0].equals(table)) continue;
            JsonArray kids = new JsonArray();
            for (JsonObject c : table(n[1]))
                if (s(c, n[2]).equals(s(r, "id")) && !"1".equals(s(c, "is_delete")) && inMonth(n[1], c, req)) kids.add(c.deepCopy());
            v.add(n[3], kids);
        }
        return v;
    }

    private JsonObject add(String table, JsonObject req, String owner) {
        JsonObject r = req.deepCopy();
        r.remove("token");
        r.addProperty("id", nextId(table));
        r.addProperty("parent_id", toInt(owner));
        if (!present(s(r, "address_id")) && !table.equals("addresses") && !table.equals("sessions")) {
            String a = inherit(r, "address_id", 0);
            if (a.isEmpty()) a = firstAddress(owner);
            if (!a.isEmpty()) r.addProperty("address_id", toInt(a));
        }
        table(table).add(r);
        return r;
    }

    private static JsonObject added(JsonObject r) {
        JsonObject res = ok("Added successfully", r.deepCopy());
        res.add("id", r.get("id"));
        res.add("record_id", r.get("id"));
        return res;
    }

    private JsonObject update(String table, JsonObject req) {
        JsonObject r = owned(table, s(req, "id"), owner(req));
        if (r == null) return err("No " + table + " record with id " + s(req, "id"));
        merge(r, req);
        JsonObject res = ok("Updated successfully", r.deepCopy());
        res.add("id", r.get("id"));
        return res;
    }

    private JsonObject sync(String table, JsonObject req) {
        JsonArray done = new JsonArray();
        for (JsonElement e : array(req.get("data"))) {
            JsonObject item = e.getAsJsonObject(), r = owned(table, s(item, "id"), owner(req));
            if (r != null) { merge(r, item); done.add(r.deepCopy()); }
        }
        return ok(done.size() + " " + table + " updated", done);
    }

    private JsonObject remove(String table, JsonObject req, String[] keys) {
        for (String k : keys) if (s(req, k).isEmpty()) return err(k + " is required");
        String owner = owner(req);
        int n = 0;
        for (Iterator<JsonObject> it = table(table).iterator(); it.hasNext(); ) {
            JsonObject r = it.next();
            boolean all = owner.equals(s(r, "parent_id"));
            for (String k : keys) all &= s(r, k).equals(s(req, k));
            if (all) { it.remove(); n++; }
        }
        JsonObject data = new JsonObject();
        if (req.has("id")) data.add("id", req.get("id"));
        JsonObject res = ok(n + " removed", data);
        if (req.has("id")) res.add("id", req.get("id"));
        return res;
    }

    private JsonObject log(String table, JsonObject req, String arrayField) {
        JsonArray items = new JsonArray(), out = new JsonArray();
        if (arrayField != null) items = array(req.get(arrayField)); else items.add(req);
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonObject u = find("users", present(s(item, "user_id")) ? s(item, "user_id") : s(req, "user_id"));
            out.add(add(table, item, u != null ? s(u, "parent_id") : owner(req)).deepCopy());
        }
        return ok(out.size() + " saved", out);
    }

    private JsonObject upsert(String table, JsonObject req, String[] keys) {
        String owner = owner(req);
        for (JsonObject r : table(table)) {
            boolean all = owner.equals(s(r, "parent_id"));
            for (String k : keys) all &= s(r, k).equals(s(req, k));
            if (all) { merge(r, req); return added(r); }
        }
        return added(add(table, req, owner));
    }

    private JsonObject image(String table, String field, JsonObject req) {
        JsonObject r = owned(table, s(req, "id"), owner(req));
        if (r == null) return err("No " + table + " record with id " + s(req, "id"));
        String link = firstFile(req);
        if (link == null) return err("No image received");
        r.addProperty(field, link);
        return ok("Image updated", r.deepCopy());
    }

    private static String firstFile(JsonObject req) {
        JsonArray notes = req.has("_files") ? req.getAsJsonArray("_files") : new JsonArray();
        return notes.size() == 0 ? null : s(notes.get(0).getAsJsonObject(), "url");
    }

    private static void merge(JsonObject r, JsonObject src) {
        for (Map.Entry<String, JsonElement> e : src.entrySet())
            if (!NOT_MERGED.contains(e.getKey())) r.add(e.getKey(), e.getValue().deepCopy());
    }

    // ------------------------------------------------------------------ special device paths

    private JsonObject notifications(JsonObject req) {
        JsonArray all = list("window_notifications", req, new String[]{"address_id"});
        int size = 10, pages = Math.max(1, (all.size() + size - 1) / size), page = Math.max(1, toInt(s(req, "page_num")));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) data.add(all.get(i));
        JsonObject res = ok("Data found", data);
        res.addProperty("total_pages", pages);
        res.addProperty("current_page", page);
        return res;
    }

    /** module_appliance/change: the appliance (posted id) takes name and image of the catalogue type (posted appliance_id). */
    private JsonObject changeAppliance(JsonObject req) {
        JsonObject a = owned("appliances", s(req, "id"), owner(req)), type = find("appliance_types", s(req, "appliance_id"));
        if (a == null || type == null) return err("Appliance or appliance type not found");
        String name = present(s(type, "appliance_name")) ? s(type, "appliance_name") : s(type, "name");
        a.addProperty("appliance_name", name);
        a.addProperty("main_appliance_name", name);
        a.addProperty("appliance_image", present(s(type, "appliance_image")) ? s(type, "appliance_image") : s(type, "image"));
        a.add("appliance_type_id", type.get("id"));
        return ok("Appliance changed", a.deepCopy());
    }

    /** ac_button/update_create_button: "data" holds buttons of ac_id, matched by button_number; is_delete 1 removes. */
    private JsonObject acButtons(JsonObject req) {
        String owner = owner(req), acId = s(req, "ac_id");
        JsonElement lastId = JsonNull.INSTANCE;
        JsonArray out = new JsonArray();
        for (JsonElement e : array(req.get("data"))) {
            JsonObject item = e.getAsJsonObject(), found = null;
            for (JsonObject b : table("ac_buttons"))
                if (owner.equals(s(b, "parent_id")) && acId.equals(s(b, "ac_id")) && s(b, "button_number").equals(s(item, "button_number"))) found = b;
            if ("1".equals(s(item, "is_delete"))) {
                if (found != null) { table("ac_buttons").remove(found); lastId = found.get("id"); }
                continue;
            }
            if (found == null) { item.addProperty("ac_id", toInt(acId)); found = add("ac_buttons", item, owner); }
            else merge(found, item);
            lastId = found.get("id");
            out.add(found.deepCopy());
        }
        JsonObject res = ok("Buttons saved", out);
        res.add("record_id", lastId);
        return res;
    }

    /** The sync's first step: settings, addresses (with MQTT settings), rooms, modules and appliances. */
    private JsonObject moduleData(JsonObject req) {
        JsonObject u = user(req), res = new JsonObject();
        if (u == null || session(s(req, "token"), s(u, "id")) == null) {
            res.addProperty("status", 0);
            res.addProperty("login", 0);
            res.addProperty("message", "Session expired, please login again");
            return res;
        }
        Map<String, JsonObject> access = accessOf(u);
        JsonObject data = new JsonObject();
        JsonObject settings = new JsonObject();
        JsonObject ownerUser = find("users", s(u, "parent_id"));
        if (ownerUser != null && ownerUser.has("settings")) merge(settings, ownerUser.getAsJsonObject("settings"));
        if (u != ownerUser && u.has("settings")) merge(settings, u.getAsJsonObject("settings"));
        data.add("settings", settings);
        JsonArray addresses = list("addresses", req, new String[0]);
        int full = access == null ? 1 : 0;
        for (JsonElement e : addresses) {
            JsonObject a = e.getAsJsonObject(), acc = access == null ? null : access.get(s(a, "id"));
            if (acc == null) continue;
            JsonObject flat = acc.deepCopy();
            if (acc.has("child_settings")) merge(flat, acc.getAsJsonObject("child_settings"));
            flat.remove("child_settings");
            JsonArray list = new JsonArray();
            list.add(flat);
            a.add("access_data", list);
            full = Math.max(full, toInt(s(acc, "is_full_access")));
        }
        data.add("addressData", addresses);
        data.add("roomData", list("rooms", req, new String[0]));
        data.add("moduleData", list("modules", req, new String[0]));
        data.add("applianceData", list("appliances", req, new String[0]));
        res.addProperty("status", 1);
        res.addProperty("login", 1);
        res.addProperty("update_state", 0);
        res.addProperty("is_full_access", full);
        res.addProperty("message", "Data found");
        res.add("data", data);
        return res;
    }

    /** customers/update_dashboard_data: "data" is an array of one-key objects merged into the user's settings. */
    private JsonObject dashboard(JsonObject req) {
        return withUser(req, u -> {
            if (!u.has("settings")) u.add("settings", new JsonObject());
            for (JsonElement e : array(req.get("data"))) merge(u.getAsJsonObject("settings"), e.getAsJsonObject());
            return ok("Dashboard updated", u.getAsJsonObject("settings").deepCopy());
        });
    }

    // ------------------------------------------------------------------ members and access

    /** Access records (table user_access) of a child member by address id; null for an owner (no limits). */
    private Map<String, JsonObject> accessOf(JsonObject u) {
        if (u == null || s(u, "id").equals(s(u, "parent_id"))) return null;
        Map<String, JsonObject> m = new HashMap<>();
        for (JsonObject a : table("user_access")) if (s(a, "user_id").equals(s(u, "id"))) m.put(s(a, "address_id"), a);
        return m;
    }

    private boolean visible(String table, JsonObject r, Map<String, JsonObject> access) {
        if (access == null) return true;
        String address = table.equals("addresses") ? s(r, "id") : inherit(r, "address_id", 0);
        if (address.isEmpty()) return true;
        JsonObject a = access.get(address);
        if (a == null) return false;
        if ("1".equals(s(a, "is_full_access"))) return true;
        String ids = ACCESS_IDS.get(table);
        if (ids != null) return idIn(s(a, ids), s(r, "id"));
        return !r.has("room_id") || idIn(s(a, "room_ids"), s(r, "room_id"));  // e.g. modules: by their room
    }

    private static boolean idIn(String list, String id) {
        return Arrays.asList(list.split("\\s*,\\s*")).contains(id);
    }

    private JsonObject access(String userId, String addressId) {
        for (JsonObject a : table("user_access"))
            if (s(a, "user_id").equals(userId) && s(a, "address_id").equals(addressId)) return a;
        return null;
    }

    private JsonObject member(JsonObject u, JsonObject acc) {
        JsonObject m = new JsonObject();
        for (String k : new String[]{"id", "parent_id", "full_name", "phone_number", "email"}) m.add(k, u.get(k));
        m.addProperty("status", present(s(u, "status")) ? toInt(s(u, "status")) : 1);
        m.addProperty("is_deleted", 0);
        if (acc != null) {
            m.add("address_id", acc.get("address_id"));
            for (String k : ACCESS_FIELDS) m.add(k, acc.has(k) ? acc.get(k) : new JsonPrimitive(""));
            m.add("child_settings", acc.has("child_settings") ? acc.get("child_settings").deepCopy() : new JsonObject());
        }
        JsonObject owner = find("users", s(u, "parent_id"));
        m.add("settings", owner != null && owner.has("settings") ? owner.get("settings").deepCopy() : new JsonObject());
        return m;
    }

    private JsonObject userList(JsonObject req) {
        String owner = owner(req), address = s(req, "address_id");
        JsonArray out = new JsonArray();
        for (JsonObject u : table("users")) {
            if (!owner.equals(s(u, "parent_id")) || owner.equals(s(u, "id"))) continue;
            JsonObject acc = present(address) ? access(s(u, "id"), address) : null;
            if (present(address) && acc == null) continue;
            out.add(member(u, acc));
        }
        return ok("Data found", out);
    }

    private JsonObject addUser(JsonObject req) {
        String owner = owner(req), phone = s(req, "phone_number");
        if (owner.isEmpty() || phone.isEmpty()) return err("Phone number is required");
        JsonObject u = userByPhone(phone);
        if (u != null && (!owner.equals(s(u, "parent_id")) || owner.equals(s(u, "id"))))
            return err("This phone number is already registered");
        if (u == null) {
            u = newUser(phone, owner);
            u.addProperty("full_name", s(req, "full_name"));
            u.addProperty("email", s(req, "email"));
        }
        String address = present(s(req, "address_id")) ? s(req, "address_id") : firstAddress(owner);
        JsonObject acc = access(s(u, "id"), address);
        if (acc == null) {
            acc = new JsonObject();
            acc.add("user_id", u.get("id"));
            acc.addProperty("address_id", toInt(address));
            for (String k : ACCESS_FIELDS) acc.addProperty(k, "");
            acc.addProperty("is_full_access", 0);
            acc.add("child_settings", new JsonObject());
            add("user_access", acc, owner);
        }
        return ok("User has been added", member(u, acc));
    }

    private JsonObject removeUser(JsonObject req) {
        String owner = owner(req), id = s(req, "id");
        JsonObject u = find("users", id);
        if (u == null || !owner.equals(s(u, "parent_id")) || owner.equals(id)) return err("User not found");
        table("users").remove(u);
        table("user_access").removeIf(a -> s(a, "user_id").equals(id));
        table("sessions").removeIf(a -> s(a, "user_id").equals(id));
        JsonObject res = ok("User has been removed", new JsonObject());
        res.add("id", req.get("id"));
        return res;
    }

    /** users/set_user_rooms: access ids for (member id, address_id); "data" holds one-key flag objects. */
    private JsonObject setUserRooms(JsonObject req) {
        String owner = owner(req), id = s(req, "id");
        JsonObject u = find("users", id);
        if (u == null || !owner.equals(s(u, "parent_id"))) return err("User not found");
        JsonObject acc = access(id, s(req, "address_id"));
        if (acc == null) {
            acc = new JsonObject();
            acc.add("user_id", u.get("id"));
            acc.add("child_settings", new JsonObject());
            acc = add("user_access", acc, owner);
            acc.addProperty("address_id", toInt(s(req, "address_id")));
        }
        for (String k : ACCESS_FIELDS) if (req.has(k)) acc.add(k, req.get(k).deepCopy());
        for (JsonElement e : array(req.get("data"))) merge(acc.getAsJsonObject("child_settings"), e.getAsJsonObject());
        return ok("Access has been updated", member(u, acc));
    }

    // ------------------------------------------------------------------ users, sessions and OTP

    private JsonObject newUser(String phone, String parentId) {
        JsonObject u = new JsonObject();
        for (String k : PROFILE) u.addProperty(k, "");
        int id = nextId("users");
        u.addProperty("id", id);
        u.addProperty("parent_id", parentId == null ? id : toInt(parentId));
        u.addProperty("phone_number", phone);
        u.addProperty("password", "");
        u.addProperty("is_phone_verify", "0");
        u.addProperty("is_email_verify", "0");
        u.addProperty("is_registered", "0");
        u.addProperty("has_subscription", "0");
        u.addProperty("has_subscribed", "0");
        table("users").add(u);
        return u;
    }

    private JsonObject signup(JsonObject req) {
        String phone = s(req, "phone_number");
        if (phone.isEmpty()) return err("Phone number is required");
        JsonObject u = userByPhone(phone);
        if (u != null && "1".equals(s(u, "is_registered"))) return err("This phone number is already registered, please login");
        if (u == null) u = newUser(phone, null);
        for (String k : new String[]{"country_id", "fcm_id"}) if (req.has(k)) u.add(k, req.get(k).deepCopy());
        // Nothing to verify when no email is on file (sign-up posts none); otherwise the app goes on to the email OTP.
        if (s(u, "email").isEmpty()) u.addProperty("is_email_verify", "1");
        sendCode(phone);
        return okProfile("OTP has been sent to your mobile number", u, newSession(u, req));
    }

    private JsonObject login(JsonObject req) {
        String phone = s(req, "phone_number");
        JsonObject u = userByPhone(phone);
        if (u == null) return err("This phone number is not registered");
        if (s(u, "password").isEmpty()) return err("Please complete your sign up first");
        if (!s(u, "password").equals(s(req, "password"))) return err("Invalid phone number or password");
        String token = newSession(u, req);
        if ("1".equals(s(u, "has_subscription")) && phone.equals(s(u, "phone_number"))) sendCode(phone);
        return okProfile("Login successful", u, token);
    }

    private JsonObject loginOtp(JsonObject req) {
        return withUser(req, u -> checkCode(s(u, "phone_number"), s(req, "otp"))
            ? okProfile("OTP verified", u, s(req, "token")) : err("Invalid OTP"));
    }

    private JsonObject sendOtp(JsonObject req, String field) {
        String target = s(req, field);
        if (target.isEmpty()) return err(field + " is required");
        return withUser(req, u -> {
            sendCode(target);
            return okProfile("OTP has been sent to " + target, u, null);
        });
    }

    private JsonObject verifyOtp(JsonObject req, String field) {
        String target = s(req, field);
        return withUser(req, u -> {
            if (!checkCode(target, s(req, "otp"))) return err("Invalid OTP");
            u.addProperty(field, target);
            u.addProperty(field.equals("email") ? "is_email_verify" : "is_phone_verify", "1");
            return okProfile("Verified successfully", u, null);
        });
    }

    private JsonObject forgot(JsonObject req) {
        String phone = s(req, "phone_number");
        JsonObject u = userByPhone(phone);
        if (u == null) return err("This phone number is not registered");
        sendCode(phone);
        JsonObject data = new JsonObject();
        data.add("user_id", u.get("id"));
        return ok("OTP has been sent to your mobile number", data);
    }

    private JsonObject verifyForgot(JsonObject req) {
        String phone = s(req, "phone_number");
        JsonObject u = present(s(req, "user_id")) ? find("users", s(req, "user_id")) : userByPhone(phone);
        if (u == null) return err("User not found");
        if (s(req, "password").isEmpty()) return err("Password is required");
        if (!checkCode(phone, s(req, "otp"))) return err("Invalid OTP");
        u.addProperty("password", s(req, "password"));
        JsonObject data = new JsonObject();
        data.add("user_id", u.get("id"));
        return ok("Your password has been reset", data);
    }

    private JsonObject createAccount(JsonObject req) {
        return withUser(req, u -> {
            if (s(req, "password").isEmpty()) return err("Password is required");
            u.addProperty("password", s(req, "password"));
            u.addProperty("is_registered", "1");
            u.addProperty("is_accepted_terms", s(req, "is_accepted_terms"));
            if (firstFile(req) != null) u.addProperty("signature_image", firstFile(req));
            return okProfile("Your account is created successfully", u, s(req, "token"));
        });
    }

    private JsonObject changePassword(JsonObject req) {
        return withUser(req, u -> {
            String next = present(s(req, "new_password")) ? s(req, "new_password") : s(req, "password");
            if (!s(u, "password").equals(s(req, "old_password"))) return err("Old password is incorrect");
            if (next.isEmpty()) return err("New password is required");
            u.addProperty("password", next);
            return ok("Password has been changed", new JsonObject());
        });
    }

    private JsonObject logoutAll(JsonObject req) {
        return withUser(req, u -> {
            table("sessions").removeIf(x -> s(x, "user_id").equals(s(u, "id")) && !s(x, "token").equals(s(req, "token")));
            return ok("Logged out from all other devices", new JsonObject());
        });
    }

    private String newSession(JsonObject u, JsonObject req) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        JsonObject sess = new JsonObject();
        sess.add("user_id", u.get("id"));
        sess.addProperty("device_name", s(req, "device_name"));
        sess.addProperty("operating_system", s(req, "operating_system"));
        sess.addProperty("utc_time", Instant.now().getEpochSecond());
        add("sessions", sess, s(u, "parent_id")).addProperty("token", token.toString());
        return token.toString();
    }

    private JsonObject session(String token, String userId) {
        for (JsonObject x : table("sessions"))
            if (!token.isEmpty() && s(x, "token").equals(token) && s(x, "user_id").equals(userId)) return x;
        return null;
    }

    private void sendCode(String target) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        pendingCodes.put(target, code);
        lastCodes.put(target, code);
        // Codes are only printed and kept for lastCode; no SMS or email is sent, unlike the cloud
        // API.
        System.out.println((target.contains("@") ? "[email] " : "[sms] ") + target + ": " + code);
    }

    private boolean checkCode(String target, String otp) {
        boolean ok = !otp.isEmpty() && otp.equals(pendingCodes.get(target));
        if (ok) pendingCodes.remove(target);
        return ok;
    }

    /** The profile answer: saveProfileData reads it from "data" (login, signup) or from the top level (OTP / create_account screens). */
    private static JsonObject okProfile(String message, JsonObject u, String token) {
        JsonObject p = new JsonObject();
        for (String k : PROFILE) p.add(k, u.has(k) ? u.get(k).deepCopy() : new JsonPrimitive(""));
        p.add("user_id", u.get("id"));
        if (token != null && !token.isEmpty()) { p.addProperty("token", token); p.addProperty("api_token", token); }
        JsonObject res = ok(message, p);
        for (Map.Entry<String, JsonElement> e : p.entrySet()) res.add(e.getKey(), e.getValue().deepCopy());
        return res;
    }

    private JsonObject withUser(JsonObject req, java.util.function.Function<JsonObject, JsonObject> f) {
        JsonObject u = user(req);
        return u == null ? err("User not found") : f.apply(u);
    }

    // ------------------------------------------------------------------ lookups and helpers

    private List<JsonObject> table(String name) { return tables.computeIfAbsent(name, k -> new ArrayList<>()); }

    private int nextId(String table) { return lastIds.merge(table, 1, Integer::sum); }

    private JsonObject find(String table, String id) {
        if (id.isEmpty()) return null;
        for (JsonObject r : table(table)) if (s(r, "id").equals(id)) return r;
        return null;
    }

    private JsonObject owned(String table, String id, String owner) {
        JsonObject r = find(table, id);
        return r != null && owner.equals(s(r, "parent_id")) ? r : null;
    }

    /** The posting user: by user_id, else by session token. */
    private JsonObject user(JsonObject req) {
        JsonObject u = find("users", s(req, "user_id"));
        if (u == null && present(s(req, "token")))
            for (JsonObject x : table("sessions")) if (s(x, "token").equals(s(req, "token"))) u = find("users", s(x, "user_id"));
        return u;
    }

    /** The home owner a request acts for: the posting user's parent_id, else the posted parent_id. */
    private String owner(JsonObject req) {
        JsonObject u = user(req);
        return u != null ? s(u, "parent_id") : s(req, "parent_id");
    }

    private JsonObject userByPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (JsonObject u : table("users"))
            if (phone.equals(s(u, "phone_number")) || phone.equals(s(u, "alternate_phone_number"))) return u;
        return null;
    }

    private String firstAddress(String owner) {
        for (JsonObject a : table("addresses")) if (owner.equals(s(a, "parent_id"))) return s(a, "id");
        return "";
    }

    /** A field of the record, else of the record it points to through FKS (e.g. a module's room's address_id). */
    private String inherit(JsonObject r, String field, int depth) {
        if (present(s(r, field)) || depth > 6) return s(r, field);
        for (String[] fk : FKS) {
            if (fk[0].equals(field) || !r.has(fk[0])) continue;
            JsonObject p = find(fk[1], s(r, fk[0]));
            String v = p == null || p == r ? "" : inherit(p, field, depth + 1);
            if (present(v)) return v;
        }
        return "";
    }

    private static JsonArray array(JsonElement e) {
        if (e == null || e.isJsonNull()) return new JsonArray();
        if (e.isJsonArray()) return e.getAsJsonArray();
        JsonElement p = new JsonParser().parse(e.getAsString());
        return p.isJsonArray() ? p.getAsJsonArray() : new JsonArray();
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean present(String v) { return !v.isEmpty() && !v.equals("0"); }

    private static double toDouble(String v) {
        try { return Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return 0; }
    }

    private static int toInt(String v) { return (int) toDouble(v); }

    private static JsonObject ok(String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    private static JsonObject err(String message) {
        JsonObject o = new JsonObject(), e = new JsonObject();
        JsonArray errors = new JsonArray();
        e.addProperty("message", message);
        errors.add(e);
        o.addProperty("status", 0);
        o.addProperty("error", 1);
        o.addProperty("message", message);
        o.add("errors", errors);
        return o;
    }
}
