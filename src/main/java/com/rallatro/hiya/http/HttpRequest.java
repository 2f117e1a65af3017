package com.rallatro.hiya.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts params as a UTF-8 form to url and hands the reply body to the callback. Run it on a worker
 * thread (new Thread(request).start()); the callback is called on that same thread.
 */
public class HttpRequest implements Runnable {

    /**
     * HTTP status of the last request that called back, or 500 when it could not be sent or read.
     * Shared by all requests.
     */
    public static int statusCode;

    private final String url;
    private final Map<String, String> params;
    private final int requestCode;
    private final HttpCallback callback;

    public HttpRequest(String url, Map<String, String> params, int requestCode, HttpCallback callback) {
        this.url = url;
        this.params = params;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    @Override
    public void run() {
        String response = null;
        int code;
        HttpURLConnection connection = null;
        try {
            byte[] body = encode(params).getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            code = connection.getResponseCode();
            // An error status may still carry a body; read it from the error stream.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                response = read(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            response = null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        synchronized (HttpRequest.class) {
            statusCode = code;
            if (callback != null) {
                callback.onResponse(response, requestCode);
            }
        }
    }

    /** Joins the params as key=value pairs; keys are kept as given and a null value is sent as "". */
    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                builder.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return builder.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
