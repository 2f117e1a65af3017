package com.rallatro.hiya.backend;

// Stand-in for Amazon S3 and Cognito Identity, which the app reaches through the real AWS Android
// SDK. The SDK is sent here by the settings stubs/outside-services.sh writes (regions override,
// trust store): HTTPS on 127.0.0.1:<port>, one port for both services.
//
//   POST /  X-Amz-Target AWSCognitoIdentityService.GetId                     -> an identity id
//   POST /  X-Amz-Target AWSCognitoIdentityService.GetCredentialsForIdentity -> session credentials
//   PUT  /<bucket>/<key>  (path style, aws-chunked body) -> stored as the server's file <key>,
//                          answered with ETag "<hex MD5>" as the SDK checks
//
// The uploaded photos and videos go into the server stand-in's files, so the photo and video URLs
// it hands out serve them. Inside Robolectric the JDK's own TLS does not start, so the server side
// uses Conscrypt when it is installed.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Security;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

class AwsServer {

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final String IDENTITY_ID = "ap-southeast-2:00000000-0000-4000-8000-000000000001";

    private final HttpsServer server;
    private final Store store;

    AwsServer(int port, String keyStore, Store store) throws Exception {
        this.store = store;
        server = httpsServer(port, keyStore);
        server.createContext("/", this::handle);
        server.start();
        System.out.println("S3 and Cognito stand-in listening on https://127.0.0.1:" + port + "/");
    }

    void stop() {
        server.stop(0);
    }

    /**
     * An HTTPS server on the loopback port with the stand-ins' certificate (Conscrypt inside
     * Robolectric, where the JDK's TLS can't start; the JDK's own elsewhere). Not yet started.
     */
    static HttpsServer httpsServer(int port, String keyStore) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, PASSWORD);
        }
        String provider = Security.getProvider("Conscrypt") != null ? "Conscrypt" : "SunJSSE";
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("PKIX", provider);
        kmf.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS", provider);
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
            String json = "application/x-amz-json-1.1";
            if ("AWSCognitoIdentityService.GetId".equals(target)) {
                send(exchange, json, "{\"IdentityId\":\"" + IDENTITY_ID + "\"}");
            } else if ("AWSCognitoIdentityService.GetCredentialsForIdentity".equals(target)) {
                send(exchange, json, "{\"IdentityId\":\"" + IDENTITY_ID + "\",\"Credentials\":{"
                        + "\"AccessKeyId\":\"ASIASTANDIN000000001\",\"SecretKey\":\"standInSecret\","
                        + "\"SessionToken\":\"standInSession\",\"Expiration\":"
                        + (System.currentTimeMillis() / 1000 + 3600) + "}}");
            } else if (exchange.getRequestMethod().equals("PUT")) {
                String path = exchange.getRequestURI().getPath();
                String key = path.substring(path.indexOf('/', 1) + 1);
                byte[] object = "STREAMING-AWS4-HMAC-SHA256-PAYLOAD".equals(
                        exchange.getRequestHeaders().getFirst("x-amz-content-sha256")) ? unchunk(body) : body;
                synchronized (store) {
                    store.files.put(key, object);
                }
                StringBuilder md5 = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(object)) {
                    md5.append(String.format("%02x", b));
                }
                exchange.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
                exchange.sendResponseHeaders(200, -1);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** The data of an aws-chunked body: "<hex size>;chunk-signature=..\r\n<data>\r\n" ..., ending with size 0. */
    private static byte[] unchunk(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < in.length) {
            int end = i;
            while (in[end] != '\r') {
                end++;
            }
            String header = new String(in, i, end - i, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            i = end + 2;
            if (size == 0) {
                break;
            }
            out.write(in, i, size);
            i += size + 2;
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
