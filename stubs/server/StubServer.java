// Stand-in for the app's server, which is not available here: a small HTTP server on localhost.
// It takes the merch e-mail of an event (an error status for a blank one), serves the task lists
// of tasks.tsv by key and the store items of store_items.tsv by placement (image paths become this
// server's URLs), and the placeholder images in img/.
// Run: java stubs/server/StubServer.java [port]   (the app's api_base_url setting points at port 8765)
package com.norsalix.art.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public final class StubServer {
    /** The e-mails taken, as "eventId email". */
    public static final List<String> EMAILS = new ArrayList<>();

    private static final Path DIR = Path.of(System.getProperty("stub.server.dir", "stubs/server"));

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("stub server on http://localhost:" + port + "/");
    }

    /** Starts the server unless one already listens on the port. */
    public static void start(int port) throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/event/", StubServer::email);
        server.createContext("/tasks/", StubServer::tasks);
        server.createContext("/store/items", StubServer::storeItems);
        server.createContext("/img/", StubServer::image);
        server.start();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void json(HttpExchange exchange, int status, String data) throws IOException {
        String body = "{\"code\":" + (status == 200 ? 0 : status) + ",\"msg\":\"" + (status == 200 ? "ok" : "error") + "\",\"data\":" + data + "}";
        send(exchange, status, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    /** POST /event/{eventId}/email with the form field email. */
    private static void email(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String email = query(form).getOrDefault("email", "").trim();
        if (!"POST".equals(exchange.getRequestMethod()) || path.length != 4 || !"email".equals(path[3]) || email.isEmpty()) {
            json(exchange, 400, "null");
            return;
        }
        synchronized (EMAILS) {
            EMAILS.add(path[2] + " " + email);
        }
        json(exchange, 200, "null");
    }

    /** Lines of a data file (key, tab, JSON) under the key, as a JSON array, from offset, at most limit. */
    private static void listed(HttpExchange exchange, String file, String key, int offset, int limit) throws IOException {
        List<String> rows = Files.readAllLines(DIR.resolve(file)).stream()
                .filter(line -> line.startsWith(key + "\t")).map(line -> line.substring(key.length() + 1))
                .collect(Collectors.toList());
        if (rows.isEmpty()) {
            json(exchange, 404, "null");
            return;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/img/";
        json(exchange, 200, rows.stream().skip(offset).limit(limit)
                .map(row -> row.replace("\"img/", "\"" + base)).collect(Collectors.joining(",", "[", "]")));
    }

    /** GET /tasks/{key}?offset=&limit= from tasks.tsv. */
    private static void tasks(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
        listed(exchange, "tasks.tsv", exchange.getRequestURI().getPath().substring("/tasks/".length()),
                Integer.parseInt(params.getOrDefault("offset", "0")), Integer.parseInt(params.getOrDefault("limit", "20")));
    }

    /** GET /store/items?placement=&type=&count= from store_items.tsv. */
    private static void storeItems(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
        listed(exchange, "store_items.tsv", params.getOrDefault("placement", ""), 0, Integer.parseInt(params.getOrDefault("count", "8")));
    }

    /** GET /img/{name}: a placeholder image. */
    private static void image(HttpExchange exchange) throws IOException {
        Path file = DIR.resolve("img").resolve(Path.of(exchange.getRequestURI().getPath()).getFileName().toString());
        if (Files.isRegularFile(file)) {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }
}
