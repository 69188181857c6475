package com.jalrino.retrofit_api;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Calls the cloud API through Retrofit and reports each answer to an ApiRequestListener on the main
 * thread, tagged with the request's path relative to the base URL (the EndPoint constants).
 * post() and the AsyncTask form hand on answers whose status is 1 and report the others as
 * failures with the server's message; postGetAllResponse() hands on every answer the server gives.
 * The base URL is EndPoint.SERVER_URL unless the system property server.url names another.
 * Its parameter type is Object, so callers that execute it as a raw type work as well.
 */
public class RestClient<T> extends AsyncTask<Object, Void, Void> {
    /**
     * Listeners are always called on the main thread, whatever thread Retrofit calls back on.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String baseUrl;
    private static EndPoint endPoint;

    private final Call<T> call;
    private final ApiRequestListener listener;
    private String path;
    private JSONObject answer;
    private String error;

    /**
     * The context is not kept.
     */
    public RestClient(Context context, Call<T> call, ApiRequestListener listener) {
        this.call = call;
        this.listener = listener;
    }

    public static synchronized EndPoint getEndPoint() {
        // The property is read on every call, so a changed server.url takes effect with the next
        // request; only then is the EndPoint rebuilt.
        String url = System.getProperty("server.url", EndPoint.SERVER_URL);
        if (endPoint == null || !url.equals(baseUrl)) {
            baseUrl = url;
            // Retrofit requires the base URL to end in "/".
            endPoint = new Retrofit.Builder().baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(EndPoint.class);
        }
        return endPoint;
    }

    public static <T> void post(Context context, Call<T> call, ApiRequestListener listener) {
        enqueue(call, listener, false);
    }

    public static <T> void postGetAllResponse(Context context, Call<T> call, ApiRequestListener listener) {
        enqueue(call, listener, true);
    }

    public static RequestBody getParam_Multipart(String value) {
        // A null value is sent as an empty text part.
        return RequestBody.create(MediaType.parse("text/plain"), value == null ? "" : value);
    }

    /** The file as a form part, or null (no part) for an empty path. */
    public static MultipartBody.Part getImage_MultipartFile(String filePath, String partName) {
        if (filePath == null || filePath.isEmpty()) {
            return null;
        }
        File file = new File(filePath);
        return MultipartBody.Part.createFormData(partName, file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
    }

    @Override
    protected Void doInBackground(Object... params) {
        // The path is taken before executing, because a failure needs it too.
        path = pathOf(call);
        try {
            answer = toJson(call.execute());
        } catch (Exception e) {
            // Network errors, non-JSON bodies and HTTP errors without a JSON body all end here and
            // are reported as failures with this message.
            error = e.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        deliver(listener, path, answer, error, false);
    }

    private static <T> void enqueue(Call<T> call, final ApiRequestListener listener, final boolean all) {
        final String path = pathOf(call);
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                JSONObject json = null;
                String error = null;
                try {
                    json = toJson(response);
                } catch (Exception e) {
                    error = e.getMessage();
                }
                final JSONObject answer = json;
                final String failure = error;
                // Parsing runs on Retrofit's thread; only the delivery is posted.
                MAIN.post(() -> deliver(listener, path, answer, failure, all));
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // A throwable without a message is reported as "null".
                MAIN.post(() -> deliver(listener, path, null, String.valueOf(t.getMessage()), all));
            }
        });
    }

    /**
     * With no JSON the call fails with the error text. With all set, every JSON answer passes;
     * otherwise only status 1 does. So {"status":0,"message":"x"} fails with "x" through post but
     * completes through postGetAllResponse.
     */
    private static void deliver(ApiRequestListener listener, String path, JSONObject answer, String error, boolean all) {
        if (answer == null) {
            listener.onFailureResponse(path, error);
        } else if (all || answer.optInt("status") == 1) {
            listener.onCompleteResponse(path, answer);
        } else {
            listener.onFailureResponse(path, messageOf(answer));
        }
    }

    private static String messageOf(JSONObject answer) {
        // The first error's message comes before the top-level message. If the first entry is not
        // an object, the top-level message is used.
        JSONArray errors = answer.optJSONArray("errors");
        if (errors != null && errors.optJSONObject(0) != null) {
            return errors.optJSONObject(0).optString("message");
        }
        return answer.optString("message");
    }

    private static String pathOf(Call<?> call) {
        String url = call.request().url().toString();
        // With a base URL ending in "/api/", a request to base + "favourite_channels/add" reports
        // "favourite_channels/add". A URL outside the base reports its encoded path without the
        // leading slash.
        return url.startsWith(baseUrl) ? url.substring(baseUrl.length()) : call.request().url().encodedPath().substring(1);
    }

    /** The answer's JSON body, an error body included; throws when there is none. */
    private static JSONObject toJson(Response<?> response) throws Exception {
        if (response.isSuccessful() && response.body() != null) {
            // The body's toString() has to print the JSON text, as Gson's JsonObject does.
            return new JSONObject(response.body().toString());
        }
        ResponseBody errorBody = response.errorBody();
        String text = errorBody == null ? "" : errorBody.string();
        // An error body that looks like a JSON object is still parsed, so the server's status and
        // message reach deliver.
        if (text.trim().startsWith("{")) {
            return new JSONObject(text);
        }
        // For example, this gives "404 Not Found".
        throw new Exception(response.code() + " " + response.message());
    }
}
