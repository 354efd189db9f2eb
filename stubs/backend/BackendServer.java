// Stand-in for the game's backends: one small HTTP server on 127.0.0.1 (see the class comment).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game's backends (account/sign-in service, one-key login exchange, H5 cashier,
 * ad-report endpoints): one small HTTP server on 127.0.0.1 that keeps its state in memory.
 * Calls answer in the shape {"RES": int, "MSG": "<JSON text>", "ERR": "..."}.
 * Each service registers its paths: AccountService, PayService, ReportService.
 */
public class BackendServer {

    /** One path's handler: the request's form and query fields in, the answer's body out. */
    public interface Route {
        Answer handle(Map<String, String> form) throws Exception;
    }

    /** An HTTP answer: status, content type and body. */
    public static class Answer {
        public final int status;
        public final String contentType;
        public final String body;

        public Answer(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static BackendServer instance;
    private final HttpServer http;
    public final String baseUrl;

    private BackendServer(HttpServer http) {
        this.http = http;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts the server once per process on the port of the given base URL (the setting's debugBaseUrl). */
    public static synchronized BackendServer start(String debugBaseUrl) throws IOException {
        if (instance == null) {
            int port = URI.create(debugBaseUrl).getPort();
            HttpServer http;
            try {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (BindException e) {
                throw new IOException("port " + port + " of the setting is taken", e);
            }
            http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
            instance = new BackendServer(http);
            AccountService.register(instance);
            PayService.register(instance);
            ReportService.register(instance);
            http.start();
            System.out.println("[backend] listening on " + instance.baseUrl);
        }
        return instance;
    }

    public void route(String path, Route route) {
        http.createContext(path, exchange -> serve(exchange, route));
    }

    private static void serve(HttpExchange exchange, Route route) throws IOException {
        Answer answer;
        try {
            Map<String, String> form = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), form);
            parseForm(readAll(exchange.getRequestBody()), form);
            answer = route.handle(form);
        } catch (Exception e) {
            answer = new Answer(500, "text/plain", String.valueOf(e));
        }
        byte[] bytes = answer.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer.contentType + "; charset=UTF-8");
        exchange.sendResponseHeaders(answer.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** {"RES":0,"MSG":"<msg as JSON text>","ERR":""} */
    public static Answer ok(JSONObject msg) {
        return json(0, msg.toString(), "");
    }

    /** {"RES":code,"MSG":"","ERR":err} */
    public static Answer fail(int code, String err) {
        return json(code, "", err);
    }

    private static Answer json(int res, String msg, String err) {
        try {
            JSONObject o = new JSONObject();
            o.put("RES", res);
            o.put("MSG", msg);
            o.put("ERR", err);
            return new Answer(200, "application/json", o.toString());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Answer html(String body) {
        return new Answer(200, "text/html", body);
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        return buf.toString(StandardCharsets.UTF_8);
    }
}
