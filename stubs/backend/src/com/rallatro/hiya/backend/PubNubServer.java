package com.rallatro.hiya.backend;

// Stand-in for PubNub's service (origin ps.pndsn.com), which the app reaches through the real
// PubNub SDK. The hosts file stubs/outside-services.sh writes maps ps.pndsn.com to this machine:
// HTTPS on port 443 (setSecure(true)) and plain HTTP on port 80 (setSecure(false)); both ports need
// root. Inside Robolectric the server side of TLS uses Conscrypt, as AwsServer does.
//
//   GET /v1/push/sub-key/<sub>/devices/<device>?add=a,b&type=gcm     adds push channels of a device
//   GET /v1/push/sub-key/<sub>/devices/<device>?remove=a,b&type=gcm  removes them
//   GET /publish/<pub>/<sub>/0/<channel>/0/<message JSON>             records the message and, as
//       PubNub's mobile push does, pushes it to every device on that channel under the same sub-key
//
// Tests read what it holds: channels(device), published(channel), pushed(device).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class PubNubServer {

    private final HttpsServer https;
    private final HttpServer http;
    /** Push registrations, each "sub-key device channel". */
    private final Set<String> registered = new TreeSet<>();
    /** Each publish as "sub-key channel message", in order. */
    private final List<String> publishes = new ArrayList<>();
    /** Each push sent, as "device message", in order. */
    private final List<String> pushes = new ArrayList<>();

    PubNubServer(String keyStore) throws Exception {
        https = AwsServer.httpsServer(443, keyStore);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        for (HttpServer server : new HttpServer[] {https, http}) {
            server.createContext("/", this::handle);
            server.start();
        }
        System.out.println("PubNub stand-in listening on ports 443 (HTTPS) and 80 of the loopback address");
    }

    void stop() {
        https.stop(0);
        http.stop(0);
    }

    /** The channels the device is registered on for push (under any sub-key). */
    public synchronized Set<String> channels(String device) {
        Set<String> channels = new TreeSet<>();
        for (String r : registered) {
            String[] f = r.split(" ");
            if (f[1].equals(device)) channels.add(f[2]);
        }
        return channels;
    }

    /** The messages (JSON) published on the channel. */
    public synchronized List<String> published(String channel) {
        List<String> messages = new ArrayList<>();
        for (String p : publishes) {
            String[] f = p.split(" ", 3);
            if (f[1].equals(channel)) messages.add(f[2]);
        }
        return messages;
    }

    /** The messages (JSON) pushed to the device. */
    public synchronized List<String> pushed(String device) {
        List<String> messages = new ArrayList<>();
        for (String p : pushes) {
            String[] f = p.split(" ", 2);
            if (f[0].equals(device)) messages.add(f[1]);
        }
        return messages;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // ["", "v1", "push", "sub-key", sub, "devices", device] or
            // ["", "publish", pub, sub, "0", channel, "0", message]
            String[] path = exchange.getRequestURI().getRawPath().split("/", 8);
            String reply;
            synchronized (this) {
                if (path.length == 7 && path[2].equals("push")) {
                    String query = exchange.getRequestURI().getRawQuery();
                    for (String pair : query == null ? new String[0] : query.split("&")) {
                        String[] kv = pair.split("=", 2);
                        boolean add = kv[0].equals("add");
                        if (!add && !kv[0].equals("remove")) continue;
                        for (String channel : decode(kv[1]).split(",")) {
                            String r = decode(path[4]) + " " + decode(path[6]) + " " + channel;
                            if (add) registered.add(r); else registered.remove(r);
                        }
                    }
                    reply = "[1,\"Modified Channels\"]";
                } else if (path.length == 8 && path[1].equals("publish")) {
                    String sub = decode(path[3]), channel = decode(path[5]), message = decode(path[7]);
                    publishes.add(sub + " " + channel + " " + message);
                    for (String r : registered) {
                        String[] f = r.split(" ");
                        if (f[0].equals(sub) && f[2].equals(channel)) pushes.add(f[1] + " " + message);
                    }
                    reply = "[1,\"Sent\",\"" + System.currentTimeMillis() * 10000 + "\"]";
                } else {
                    reply = null;
                }
            }
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/javascript; charset=\"UTF-8\"");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
