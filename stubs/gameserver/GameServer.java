// Stand-in for the game server; the real one is not part of this project.
// Listens on 127.0.0.1 only. For POST /api/v1/<api> it checks the "signature" header against the
// form body, signed as the app signs it (403 when it does not match), prints one line per request,
// and answers 200 with the form fields as JSON.
package gameserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class GameServer {

    private final HttpServer server;
    // Every line printed, for a caller that waits for requests to arrive.
    public final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

    public GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v1/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String api = exchange.getRequestURI().getPath().substring("/api/v1/".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new TreeMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        int status;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
        } else if (!sign(body).equals(exchange.getRequestHeaders().getFirst("signature"))) {
            status = 403;
        } else {
            status = 200;
        }
        String json = new Gson().toJson(fields);
        String line = String.format("game server: %s /api/v1/%s -> %d %s", exchange.getRequestMethod(), api, status, json);
        System.out.println(line);
        lines.add(line);

        byte[] answer = (status == 200 ? json : "").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static String sign(String body) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(("SIGN_PREFIX" + body + "SIGN_SUFFIX").getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(Integer.parseInt(args[0]));
        System.out.println("game server listening on http://127.0.0.1:" + server.port() + "/api/v1/");
    }
}
