// Stand-in for the Facebook Android SDK's Util: makes the HTTP request for real. Facebook's graph
// and api addresses are settings (system properties "facebook.graph.url", "facebook.api.url"),
// defaulting to Facebook's own, so a run can point them at another server.
package com.facebook.android;

import android.os.Bundle;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {
    public static final String GRAPH_URL = "https://graph.facebook.com/";
    public static final String API_URL = "https://api.facebook.com/";

    // GET sends params in the query, POST as a form; a byte[] value is sent Base64-encoded.
    public static String openUrl(String url, String method, Bundle params)
            throws MalformedURLException, IOException {
        url = reroute(reroute(url, GRAPH_URL, "facebook.graph.url"), API_URL, "facebook.api.url");
        String form = encode(params);
        if (!"POST".equals(method) && form.length() > 0)
            url += (url.indexOf('?') < 0 ? "?" : "&") + form;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        if ("POST".equals(method)) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = conn.getOutputStream();
            os.write(form.getBytes("UTF-8"));
            os.close();
        }
        conn.getResponseCode();
        // An error answer with a body is returned like any other; without one, getInputStream throws.
        InputStream in = conn.getErrorStream();
        if (in == null)
            in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; )
            body.write(buf, 0, n);
        in.close();
        conn.disconnect();
        return body.toString("UTF-8");
    }

    public static JSONObject parseJson(String response) throws JSONException, FacebookError {
        JSONObject json = new JSONObject(response);
        if (json.has("error")) {
            JSONObject error = json.optJSONObject("error");
            throw new FacebookError(error != null ? error.optString("message") : json.getString("error"));
        }
        if (json.has("error_code"))
            throw new FacebookError(json.optString("error_msg"));
        return json;
    }

    private static String reroute(String url, String base, String property) {
        return url.startsWith(base) ? System.getProperty(property, base) + url.substring(base.length()) : url;
    }

    private static String encode(Bundle params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value == null)
                continue;
            String text = value instanceof byte[] ? Base64.encodeToString((byte[]) value, Base64.NO_WRAP) : value.toString();
            if (sb.length() > 0)
                sb.append('&');
            sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(text, "UTF-8"));
        }
        return sb.toString();
    }
}
