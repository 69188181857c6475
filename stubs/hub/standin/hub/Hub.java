/*
 * Stand-in for the home hub device (the real hub can't be had here), for starting the app and for
 * the tests. It talks to the app the way the hub does:
 *  - MQTT: subscribes to <code>PB, records each command (payload up to and including its first "Q";
 *    the rest is the sender's UDID) and answers it on <code>SB with that command (the new state);
 *    a timer command is answered in the layout of the hub's own timer reports (see answer).
 *  - Wi-Fi socket mode: listens on 127.0.0.1:<port> for "GET /?JSON=<command> HTTP/1.1", records
 *    the command and answers "HTTP/1.1 200 OK" with a small body, then closes.
 * Only 127.0.0.1 is ever used. Run: java -cp <paho jar>:<out> standin.hub.Hub
 *   [mqttUrl|-] [user] [password] [securityCode] [socketPort|-1]
 */
package standin.hub;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public final class Hub {
    private final List<String> commands = new ArrayList<>();
    private int awaited; // commands before this index have been handed out by awaitCommand
    private final String pubTopic, subTopic;
    private MqttClient mqtt;
    private ServerSocket server;

    private Hub(String securityCode) {
        pubTopic = securityCode + "PB"; // the app publishes here, the hub listens
        subTopic = securityCode + "SB"; // the hub publishes here, the app listens
    }

    /** Starts the hub. mqttUrl null = no MQTT; socketPort -1 = no socket listener (0 = any free port). */
    public static Hub start(String mqttUrl, String user, String password, String securityCode, int socketPort) {
        Hub hub = new Hub(securityCode);
        try {
            if (mqttUrl != null) hub.connect(mqttUrl, user, password);
            if (socketPort >= 0) hub.listen(socketPort);
        } catch (Exception e) {
            hub.stop();
            throw new IllegalStateException("hub stand-in failed to start: " + e, e);
        }
        return hub;
    }

    private void connect(String url, String user, String password) throws MqttException {
        mqtt = new MqttClient(url, "standin-hub-" + System.nanoTime(), new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        options.setAutomaticReconnect(true);
        if (user != null && !user.isEmpty()) options.setUserName(user);
        if (password != null && !password.isEmpty()) options.setPassword(password.toCharArray());
        mqtt.setCallback(new MqttCallbackExtended() {
            public void connectComplete(boolean reconnect, String serverURI) {
                if (reconnect) subscribe(); // clean session: subscriptions are gone after a reconnect
            }
            public void connectionLost(Throwable cause) { }
            public void deliveryComplete(IMqttDeliveryToken token) { }
            public void messageArrived(String topic, MqttMessage message) {
                // The hub only ever publishes on SB, so taking PB alone never answers its own messages.
                if (!pubTopic.equals(topic)) return;
                String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
                if (payload.indexOf('Q') < 0) return; // not a command: the app always ends one with Q
                String command = upToQ(payload);
                record(command);
                publish(answer(command));
            }
        });
        mqtt.connect(options);
        subscribe();
    }

    private void subscribe() {
        try {
            mqtt.subscribe(pubTopic, 1);
        } catch (MqttException e) {
            System.err.println("hub: subscribe failed: " + e);
        }
    }

    private void publish(String payload) {
        try {
            mqtt.publish(subTopic, payload.getBytes(StandardCharsets.UTF_8), 1, false);
        } catch (MqttException e) {
            System.err.println("hub: publish failed: " + e);
        }
    }

    private void listen(int port) throws Exception {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    serve(s);
                } catch (Exception e) {
                    if (!server.isClosed()) System.err.println("hub: socket: " + e);
                }
            }
        }, "standin-hub-socket");
        t.setDaemon(true);
        t.start();
    }

    private void serve(Socket s) throws Exception {
        s.setSoTimeout(5000);
        String line = readHead(s.getInputStream()).split("\r?\n", 2)[0]; // GET /?JSON=<cmd> HTTP/1.1
        String[] parts = line.split(" ");
        String target = parts.length > 1 ? parts[1] : "";
        int at = target.indexOf("JSON=");
        String body;
        if (parts[0].equals("GET") && at >= 0) {
            String command = upToQ(decode(target.substring(at + 5).split("&", 2)[0]));
            record(command);
            body = "OK " + command + "\n";
        } else {
            body = "no command\n";
        }
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        OutputStream out = s.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + b.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(b);
        out.flush();
    }

    /** A timer command: T1 or T2, on and off times (HHmmHHmm), XXXX, RDAY, DAY or REP, the week days. */
    private static final Pattern TIMER = Pattern.compile("(.*?T[12])(\\d{8})XXXX(RDAY|DAY|REP)(\\d{8})Q");

    /**
     * The hub's answer to a command: the command itself, but a timer is reported with its times,
     * XXXX, REP (repeating) or DAY (once) and the week days, and a reset (times 99999999) as cleared
     * times, 00000000.
     */
    static String answer(String command) {
        Matcher m = TIMER.matcher(command);
        if (!m.matches()) return command;
        String times = m.group(2).equals("99999999") ? "00000000" : m.group(2);
        return m.group(1) + times + "XXXX" + (m.group(3).equals("DAY") ? "DAY" : "REP") + m.group(4) + "Q";
    }

    /** The command is the text up to and including its first Q (after it: the sender's UDID). */
    private static String upToQ(String s) {
        int q = s.indexOf('Q');
        return q < 0 ? s : s.substring(0, q + 1);
    }

    /** Reads up to the blank line that ends the headers (or end of stream). */
    private static String readHead(InputStream in) throws Exception {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && sb.length() < 8192) {
            sb.append((char) c);
            if (sb.indexOf("\r\n\r\n") >= 0 || sb.indexOf("\n\n") >= 0) break;
        }
        return sb.toString();
    }

    /** Decodes %XX escapes; '+' stays '+' (the app sends the command raw, spaces already removed). */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // a stray '%': take it as it came
        }
    }

    private synchronized void record(String command) {
        commands.add(command);
        System.out.println("hub: command " + command);
        notifyAll();
    }

    /** All commands received (both modes), in order. */
    public synchronized List<String> commands() {
        return new ArrayList<>(commands);
    }

    /**
     * Waits for a command starting with prefix and returns it, or null after timeoutMs. Commands
     * already received count too, but each one is returned by at most one call (and calls never go
     * back before the last command they returned).
     */
    public synchronized String awaitCommand(String prefix, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            for (int i = awaited; i < commands.size(); i++) {
                if (commands.get(i).startsWith(prefix)) {
                    awaited = i + 1;
                    return commands.get(i);
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) return null;
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }

    /** Publishes a report of the hub's own on SB, as given (the app wants it to contain "Q"). */
    public void report(String message) {
        if (mqtt == null || !mqtt.isConnected()) throw new IllegalStateException("hub: MQTT not connected");
        publish(message);
    }

    /** The socket port actually listened on, or -1. */
    public int socketPort() {
        return server == null ? -1 : server.getLocalPort();
    }

    public void stop() {
        try {
            if (server != null) server.close();
            if (mqtt != null && mqtt.isConnected()) mqtt.disconnect(1000);
            if (mqtt != null) mqtt.close(true);
        } catch (Exception ignored) { }
    }

    public static void main(String[] args) throws Exception {
        String url = args.length > 0 ? args[0] : "tcp://127.0.0.1:1883";
        Hub hub = start("-".equals(url) ? null : url,
                args.length > 1 ? args[1] : "hub", args.length > 2 ? args[2] : "hub",
                args.length > 3 ? args[3] : "1234", args.length > 4 ? Integer.parseInt(args[4]) : -1);
        System.out.println("hub: running (MQTT " + url + ", socket port " + hub.socketPort() + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(hub::stop));
        Thread.currentThread().join();
    }
}
