// Stand-in for the ad server (which can't be had here), on 127.0.0.1: GET /ad?screen=NAME answers with the
// campaign NAME.json of its folder (setting pokkt.adserver.folder, default stubs/campaigns), {{BASE}} replaced
// by its base URL, or 204 (no fill). Other requests, tracker hits and feedback posts, are recorded in hits.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdServer {
    public final List<String> hits = Collections.synchronizedList(new ArrayList<>());
    public final String baseUrl;
    private final File folder = new File(System.getProperty("pokkt.adserver.folder", "stubs/campaigns"));
    private final HttpServer server;

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/ad", this::answerAd);
        server.createContext("/", this::record);
        server.start();
    }

    private void answerAd(HttpExchange exchange) throws IOException {
        String screen = "";
        for (String param : exchange.getRequestURI().getQuery().split("&")) {
            if (param.startsWith("screen=")) screen = param.substring(7);
        }
        File campaign = new File(folder, screen + ".json");
        if (campaign.isFile()) {
            respond(exchange, 200, Files.readString(campaign.toPath()).replace("{{BASE}}", baseUrl));
        } else {
            respond(exchange, 204, null);
        }
    }

    private void record(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        hits.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body));
        respond(exchange, 200, "");
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
