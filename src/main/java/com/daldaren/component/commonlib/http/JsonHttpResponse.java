/*
 * Every call goes through request, which joins the base URL from the app settings with the path
 * and adds Basic authentication from the active SipProfile when there is one. It then writes the
 * optional body and reads the whole answer as UTF-8 text. get, post and postFile block the calling
 * thread, while the callback form of post runs the same request through AsyncTaskMgr and answers
 * on the main thread.
 */
package com.daldaren.component.commonlib.http;

import android.util.Base64;

import com.base.component.common.http.HttpCallback;
import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A JSON answer of the backend, and the calls that fetch it over HttpURLConnection from the base
 * URL of the app settings, signed as the active profile. Status -1: no answer.
 */
public class JsonHttpResponse {

    private static final Gson GSON = new Gson();
    private final int code;
    private final String json;

    public JsonHttpResponse(int code, String json) {
        this.code = code;
        this.json = json;
    }

    public boolean isSuccessful() {
        // Only 200 counts, so 201 or 204 are treated as failures.
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public String getJson() {
        return json;
    }

    public static JsonHttpResponse get(String path) {
        return request("GET", path, null, null);
    }

    public static JsonHttpResponse post(String path, Object body) {
        return request("POST", path, GSON.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /** Posts the file's bytes. */
    public static JsonHttpResponse postFile(String path, File file) {
        // The whole file is read into memory before the request starts.
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        } catch (IOException e) {
            // A read failure gives the same -1 answer as a network failure.
            return new JsonHttpResponse(-1, null);
        }
        return request("POST", path, bytes, "application/octet-stream");
    }

    /** Posts on a background thread and answers on the main thread. */
    public static void post(String path, Object body, HttpCallback callback) {
        // onSuccess or onFailure runs first, then onComplete in every case, all on the main
        // thread. A -1 answer goes to onFailure with json null.
        AsyncTaskMgr.create(body).map(value -> post(path, value)).subscribe(response -> {
            if (response.isSuccessful()) {
                callback.onSuccess(response.json);
            } else {
                callback.onFailure(response.code);
            }
            callback.onComplete(response.code, response.json);
        });
    }

    private static JsonHttpResponse request(String method, String path, byte[] body, String contentType) {
        try {
            URL url = new URL(MyApplication.getInstance().getAppData().baseUrl + path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            // Allows 5 s to connect and 15 s to read. A timeout is an IOException, so it gives a
            // -1 answer.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(15000);
            SipProfile profile = SipProfile.getActiveProfile();
            if (profile != null) {
                String credentials = profile.username + ":" + profile.data;
                // username:data is Base64-encoded with NO_WRAP, because a line break would end the
                // header.
                connection.setRequestProperty("Authorization", "Basic "
                        + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            // For status 400 and above, the body comes through the error stream, which can be
            // null; the text then stays empty.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    // Reads until read returns -1 at the end of the stream.
                    for (int n; (n = stream.read(buffer)) > 0; ) {
                        text.write(buffer, 0, n);
                    }
                }
            }
            return new JsonHttpResponse(status, text.toString("UTF-8"));
        } catch (IOException e) {
            return new JsonHttpResponse(-1, null);
        }
    }
}
