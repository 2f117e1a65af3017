package com.rallatro.hiya.backend;

// Stand-in for Twitter's API (api.twitter.com), which the app reaches through twitter4j 4.0.7 when it
// shares the ResuCard. BackendServer serves it under /twitter/; twitter4j is sent here by its OAuth
// and REST URLs, set as system properties in the surefire argLine.
// One Twitter user, who signs in and allows the app on the authorisation page. Signatures are not
// checked; tokens and verifiers are (OAuth parameters come in the Authorization header, the verifier
// in the form).
//
//   POST /twitter/oauth/request_token         -> oauth_token, oauth_token_secret (callback remembered)
//   GET  /twitter/oauth/authorize?oauth_token= -> 302 to the callback with oauth_token, oauth_verifier
//                                                 (the user's browser page: the user allows the app)
//   POST /twitter/oauth/access_token          -> oauth_token, oauth_token_secret, user_id, screen_name
//   GET  /twitter/1.1/users/show.json?user_id= -> the user
//   POST /twitter/1.1/statuses/update.json     -> the status posted (status=...), recorded
//   GET  /twitter/1.1/statuses/user_timeline.json -> the recorded statuses, newest first

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TwitterServer implements HttpHandler {

    static final String ROOT = "/twitter/";
    private static final long USER_ID = 4001;
    private static final String SCREEN_NAME = "hiya_candidate";
    private static final Pattern AUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private int next;
    private final Map<String, String> callbacks = new HashMap<>();     // request token -> callback
    private final Map<String, String> verifiers = new HashMap<>();     // request token -> verifier
    private final List<String> accessTokens = new ArrayList<>();
    private final List<Map<String, Object>> statuses = new ArrayList<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(ROOT.length());
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (authorization != null) {
                Matcher m = AUTH_PARAM.matcher(authorization);
                while (m.find()) {
                    params.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
                }
            }
            switch (path) {
                case "oauth/request_token": {
                    String token = "request-" + (++next);
                    callbacks.put(token, params.getOrDefault("oauth_callback", "oob"));
                    send(exchange, 200, "text/html", "oauth_token=" + token + "&oauth_token_secret=secret-" + next
                            + "&oauth_callback_confirmed=true");
                    break;
                }
                case "oauth/authorize": {
                    String token = params.get("oauth_token");
                    String callback = callbacks.get(token);
                    if (callback == null) {
                        send(exchange, 404, "text/plain", "This page is no longer valid.");
                        break;
                    }
                    String verifier = "verifier-" + (++next);
                    verifiers.put(token, verifier);
                    // Redirects straight to the callback with a new verifier, whereas Twitter
                    // first shows a page where the user signs in and approves the app.
                    exchange.getResponseHeaders().set("Location", callback + (callback.contains("?") ? "&" : "?")
                            + "oauth_token=" + token + "&oauth_verifier=" + verifier);
                    send(exchange, 302, "text/plain", "");
                    break;
                }
                case "oauth/access_token": {
                    String token = params.get("oauth_token");
                    String verifier = verifiers.remove(token);
                    if (verifier == null || !verifier.equals(params.get("oauth_verifier"))) {
                        send(exchange, 401, "text/plain", "Invalid request token.");
                        break;
                    }
                    callbacks.remove(token);
                    String access = USER_ID + "-access-" + (++next);
                    accessTokens.add(access);
                    send(exchange, 200, "text/html", "oauth_token=" + access + "&oauth_token_secret=secret-" + next
                            + "&user_id=" + USER_ID + "&screen_name=" + SCREEN_NAME);
                    break;
                }
                // The user_id parameter is ignored and the one fixed user is always returned,
                // whereas Twitter returns the user that was asked for.
                case "1.1/users/show.json":
                    if (authorized(exchange, params)) {
                        send(exchange, 200, "application/json", Json.write(user()));
                    }
                    break;
                case "1.1/statuses/update.json":
                    if (authorized(exchange, params)) {
                        // Any text is accepted here, including a repeat of an earlier status or
                        // text over Twitter's length limit, whereas Twitter rejects both with an
                        // error.
                        Map<String, Object> status = Json.obj("created_at",
                                new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()),
                                "id", 9000L + statuses.size(), "id_str", String.valueOf(9000L + statuses.size()),
                                "text", params.getOrDefault("status", ""), "user", user());
                        statuses.add(0, status);
                        send(exchange, 200, "application/json", Json.write(status));
                    }
                    break;
                // No access token is checked and every recorded status is returned at once, unlike
                // Twitter, which requires an authenticated request and returns at most `count`
                // statuses (20 by default).
                case "1.1/statuses/user_timeline.json":
                    send(exchange, 200, "application/json", Json.write(statuses));
                    break;
                default:
                    send(exchange, 404, "application/json", "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}");
            }
        } finally {
            exchange.close();
        }
    }

    private boolean authorized(HttpExchange exchange, Map<String, String> params) throws IOException {
        if (accessTokens.contains(params.get("oauth_token"))) {
            return true;
        }
        send(exchange, 401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
        return false;
    }

    private static Map<String, Object> user() {
        return Json.obj("id", USER_ID, "id_str", String.valueOf(USER_ID), "name", "Hiya Candidate",
                "screen_name", SCREEN_NAME);
    }

    private static void parse(String raw, Map<String, String> params) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
