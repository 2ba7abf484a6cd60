/*
 * Sends one HTTP request per call and returns the reply as text. getHttpGet passes no body and
 * getHttpPost passes the JSON text. getHttp chooses POST only when a body is present, so both
 * calls share the same status check, reading and cleanup.
 */
package com.example.kanyahosakul.government.commonclass;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Reads the web service's replies. Both calls return the reply's body, or an empty string when the
 * request fails (no server, an error status), so the callers' JSONException path runs.
 */
public class ReadJSON {

    public String getHttpGet(String url) {
        return getHttp(url, null);
    }

    public String getHttpPost(String url, JSONObject json) {
        return getHttp(url, json.toString());
    }

    private String getHttp(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                // The body is fully written and closed before getResponseCode, which is what sends
                // the request.
                out.close();
            }
            // Any status other than 200 returns "" without reading the error body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            // The bytes are gathered first and decoded once, so a UTF-8 character split across two
            // 4096-byte reads still decodes whole.
            return reply.toString("UTF-8");
        } catch (Exception e) {
            Log.e("ReadJSON", url + ": " + e);
            return "";
        } finally {
            // Runs after every return and after the catch, so the connection is released even when
            // reading failed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
