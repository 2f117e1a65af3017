package com.rallatro.hiya.backend;

// Stand-in for the app's own REST server (R.string.base_url = http://localhost:8086/hiya/),
// which is not available. Built from the API its callers use (shared/backend-api.md) with the JDK's
// com.sun.net.httpserver only; all data is in memory and starts empty (plus the reference job
// titles and skills) on every start.
//
//   POST/GET /hiya/<endpoint>   form-encoded body or query string -> one JSON object, HTTP 200
//   GET      /hiya/files/<name> a stored photo or video (404 when absent)
//   PUT      /hiya/files/<name> stores the request body under that name
//
// With withAws(port, keyStore) the same program is also the S3 and Cognito stand-in (AwsServer):
// uploads become stored files. With withPubNub(keyStore) it is also the PubNub stand-in (PubNubServer).
//
// Standalone: java -cp target/test-classes com.rallatro.hiya.backend.BackendServer [port]
//             (with the S3 and Cognito stand-in on 18443)
// In tests:   BackendServer server = BackendServer.start(port).withAws(18443, keyStore); ... server.stop();

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    private static final String ROOT = "/hiya/";
    private static final String FILES = "files/";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store = new Store();
    private final Api api = new Api(store);
    private AwsServer aws;
    private PubNubServer pubNub;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "hiya-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext(ROOT, this::handle);
        server.createContext(TwitterServer.ROOT, new TwitterServer()); // Twitter stand-in, fresh on each start
    }

    /** Starts a server with fresh data on the given port (0 = any free port). */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        System.out.println("Hiya backend stand-in listening on http://localhost:" + backend.port() + ROOT);
        return backend;
    }

    /** Also answers as S3 and Cognito over HTTPS on the loopback address, with the key in keyStore. */
    public BackendServer withAws(int port, String keyStore) throws Exception {
        aws = new AwsServer(port, keyStore, store);
        return this;
    }

    /** Also answers as PubNub on ports 443 (HTTPS, with the key in keyStore) and 80. */
    public BackendServer withPubNub(String keyStore) throws Exception {
        pubNub = new PubNubServer(keyStore);
        return this;
    }

    public PubNubServer pubNub() {
        return pubNub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        if (aws != null) aws.stop();
        if (pubNub != null) pubNub.stop();
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8086).withAws(18443, "target/outside-services/server.p12");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring(ROOT.length());
            if (name.startsWith(FILES)) {
                file(exchange, name.substring(FILES.length()));
                return;
            }
            if (name.endsWith("/")) name = name.substring(0, name.length() - 1);
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Map<String, Object> reply;
            synchronized (store) {
                store.filesUrl = "http://" + host(exchange) + ROOT + FILES;
                reply = api.handle(name, params);
            }
            int code = 200;
            if (reply == null) {
                code = 404;
                reply = Json.obj("status", 0, "message", "Unknown endpoint: " + name);
            }
            send(exchange, code, "application/json; charset=UTF-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=UTF-8",
                    Json.write(Json.obj("status", 0, "message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** GET serves a stored file, PUT stores one. */
    private void file(HttpExchange exchange, String name) throws IOException {
        String method = exchange.getRequestMethod();
        if (method.equals("PUT")) {
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            synchronized (store) {
                store.files.put(name, bytes);
            }
            send(exchange, 200, "application/json; charset=UTF-8",
                    Json.write(Json.obj("status", 1, "message", "Stored")).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes;
        synchronized (store) {
            bytes = store.files.get(name);
        }
        if (bytes == null) {
            send(exchange, 404, "text/plain; charset=UTF-8", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, contentType(name), bytes);
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host != null && !host.isEmpty() ? host : "localhost:" + port();
    }

    /** Adds the pairs of a urlencoded string; names are trimmed (some callers send "sessionId "). */
    private static void parseForm(String raw, Map<String, String> params) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8).trim(),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
