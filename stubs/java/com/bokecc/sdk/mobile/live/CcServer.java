package com.bokecc.sdk.mobile.live;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * STAND-IN for the CC (bokecc) SDKs' connection to the CC servers, which cannot be had here: the
 * live and push stand-ins ask the server replacement named by the setting es.api.server.
 */
public final class CcServer {

    private CcServer() {
    }

    public static String url(String path, Map<String, String> query) throws IOException {
        final String server = System.getProperty("es.api.server");
        if (server == null) {
            throw new IOException("es.api.server is not set");
        }
        return server + path + "?" + encode(query);
    }

    /**
     * Posts the fields to the path and returns the JSON answer.
     */
    public static JsonObject post(String path, Map<String, String> form) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url(path, null)).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            final OutputStream out = connection.getOutputStream();
            out.write(encode(form).getBytes("UTF-8"));
            out.close();
            final InputStream in = connection.getInputStream();
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new Gson().fromJson(bytes.toString("UTF-8"), JsonObject.class);
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(Map<String, String> fields) throws IOException {
        final StringBuilder text = new StringBuilder();
        if (fields != null) {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (field.getValue() != null) {
                    text.append(text.length() == 0 ? "" : "&").append(field.getKey()).append('=')
                            .append(URLEncoder.encode(field.getValue(), "UTF-8"));
                }
            }
        }
        return text.toString();
    }
}
