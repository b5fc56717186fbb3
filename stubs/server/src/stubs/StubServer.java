package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * Stand-in for the servers the app talks to, which can't be had here, on 127.0.0.1:
 * - the book service (GET /s.api?method=...): util.getresource answers the ad list of data/ads.json,
 *   whose images it serves itself (a plain ad service stand-in); util.checkappupdate compares the
 *   asked cversion with data/update.properties and offers the client package it serves;
 *   util.keepalive records each ping.
 * - the woa sign-in service (POST /woa/...): a plain stand-in that hands out a guid, the config of
 *   data/woa-config.json, and records the reports it gets.
 * Files are under /files/; what it records goes to the records folder (keepalive.log, reports.log)
 * and to the lists keepalives and reports.
 * Run alone: java stubs.StubServer PORT DATA_DIR RECORDS_DIR
 */
public final class StubServer {
    public final int port;
    public final List<Map<String, String>> keepalives = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> guidRequests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;
    private final File data;
    private final File records;

    private StubServer(int port, File data, File records) throws IOException {
        this.data = data;
        this.records = records;
        records.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/s.api", this::bookService);
        server.createContext("/files/", this::file);
        server.createContext("/woa/", this::signIn);
        server.start();
        this.port = server.getAddress().getPort();
    }

    /** Starts on the port (0: a free one). */
    public static StubServer start(int port, File data, File records) throws IOException {
        return new StubServer(port, data, records);
    }

    public String base() {
        return "http://127.0.0.1:" + port;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        System.out.println("stub server on " + s.base());
    }

    private void bookService(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String method = String.valueOf(query.get("method"));
        String content;
        switch (method) {
            case "util.getresource":
                String ads = read("ads.json").replace("{base}", base());
                content = "[{\"item\":[{\"Content\":" + quote(ads) + "}]}]";
                break;
            case "util.checkappupdate":
                Properties update = new Properties();
                try (InputStream in = new FileInputStream(new File(data, "update.properties"))) {
                    update.load(in);
                }
                boolean newer = compareVersions(update.getProperty("version"), query.get("cversion")) > 0;
                content = "[{\"appId\":" + quote(update.getProperty("appId")) + ",\"version\":" + quote(update.getProperty("version"))
                        + ",\"downloadUrl\":" + quote(newer ? base() + "/files/" + update.getProperty("package") : "")
                        + ",\"channel\":" + quote(update.getProperty("channel")) + ",\"desc\":" + quote(update.getProperty("desc"))
                        + ",\"forceDesc\":\"\",\"forceUpdate\":false,\"backupUrl\":\"\",\"marketPkg\":\"\"}]";
                break;
            case "util.keepalive":
                keepalives.add(query);
                record("keepalive.log", query);
                content = "[]";
                break;
            default:
                respond(exchange, 200, "{\"stat\":{\"response\":[{\"code\":-1,\"message\":\"unknown method\"}]}}");
                return;
        }
        respond(exchange, 200, "{\"stat\":{\"response\":[{\"code\":0,\"message\":\"ok\"}]},\"content\":" + content + "}");
    }

    private void signIn(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (path.equals("/woa/accquirguid/guid.shtm")) {
            guidRequests.add(form);
            long now = System.currentTimeMillis();
            respond(exchange, 200, "{\"resultCode\":0,\"guid\":" + quote(UUID.randomUUID().toString().replace("-", ""))
                    + ",\"key\":" + quote(UUID.randomUUID().toString()) + ",\"ssn\":\"ssn-1\",\"ssnlist\":\"ssn-1,ssn-2\""
                    + ",\"smsLoginStatus\":\"0\",\"guidtime\":" + now + ",\"phone\":\"\"}");
        } else if (path.equals("/woa/config/obtain.shtm")) {
            respond(exchange, 200, read("woa-config.json"));
        } else if (path.startsWith("/woa/report/")) {
            form.put("path", path);
            reports.add(form);
            record("reports.log", form);
            respond(exchange, 200, "{\"resultCode\":0}");
        } else {
            respond(exchange, 404, "{}");
        }
    }

    private void file(HttpExchange exchange) throws IOException {
        File file = new File(data, exchange.getRequestURI().getPath().substring("/files/".length()));
        if (!file.isFile() || !file.getCanonicalPath().startsWith(data.getCanonicalPath())) {
            respond(exchange, 404, "");
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
    }

    private synchronized void record(String log, Map<String, String> entry) throws IOException {
        try (FileWriter out = new FileWriter(new File(records, log), StandardCharsets.UTF_8, true)) {
            out.write(System.currentTimeMillis() + " " + entry + "\n");
        }
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> parse(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\."), y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : String.valueOf(s).toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
