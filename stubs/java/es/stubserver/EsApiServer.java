package es.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the company's API servers, which cannot be had here: one small HTTP server on this
 * machine that answers the app's endpoints from the data files in stubs/data. The app reaches it
 * through the setting es.api.server.
 */
public class EsApiServer {

    private final File dataDir;
    private final Gson gson = new Gson();
    private HttpServer server;

    public EsApiServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /**
     * Starts on 127.0.0.1 at this port (0: a free one) and returns the server's address.
     */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/shell/coursePage.do", new JsonHandler() {
            @Override
            JsonElement answer(Map<String, String> query) throws IOException {
                return coursePage(query.get("productType"));
            }
        });
        TopicLibEndpoints.register(server, this);
        new TopicEndpoints(this).register(server);
        new LiveEndpoints(this).register(server);
        server.createContext("/shell/newsPage.do", new NewsEndpoints(this, server.getAddress()));
        new CcLiveEndpoints(this).register(server);
        new ReplayEndpoints(this).register(server);
        UpdateEndpoints.register(this, dataDir, server);
        AppApiEndpoints.register(this, server);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The course groups of the product, in the order of the data file; none for a product it does
     * not know.
     */
    private JsonElement coursePage(String productType) throws IOException {
        final JsonObject courses = readData("courses.json");
        final JsonObject page = new JsonObject();
        page.add("vips", courses.has(productType) ? courses.get(productType) : new JsonArray());
        return page;
    }

    JsonObject readData(String name) throws IOException {
        final String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return gson.fromJson(text, JsonObject.class);
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        final Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                final int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    /**
     * Answers a request with JSON, from its query and, for a form POST, its body's fields.
     */
    abstract static class JsonHandler implements HttpHandler {
        private static final Gson GSON = new Gson();

        abstract JsonElement answer(Map<String, String> query) throws IOException;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            final Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            final byte[] form = readAll(exchange.getRequestBody());
            query.putAll(parseQuery(new String(form, StandardCharsets.UTF_8)));
            final byte[] body = GSON.toJson(answer(query)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            final OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
