package es.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the company's app-update server (part of EsApiServer): the version list of each
 * product type, from stubs/data/app_versions.json plus the versions published to this server, and
 * the APK files of stubs/data/update to download. The version list names each APK by this server's
 * own download address.
 */
class UpdateEndpoints {

    private final EsApiServer api;
    private final File apkDir;
    private final String downloadBase;
    /**
     * product type: the versions published to this server after its start
     */
    private final Map<String, List<JsonObject>> published = new HashMap<>();

    private UpdateEndpoints(EsApiServer api, File dataDir, HttpServer server) {
        this.api = api;
        this.apkDir = new File(dataDir, "update");
        this.downloadBase = "http://127.0.0.1:" + server.getAddress().getPort() + "/download/";
    }

    static void register(EsApiServer api, File dataDir, HttpServer server) {
        final UpdateEndpoints endpoints = new UpdateEndpoints(api, dataDir, server);
        server.createContext("/mobileUser/versionList.do", new EsApiServer.JsonHandler() {
            @Override
            JsonElement answer(Map<String, String> query) throws IOException {
                return endpoints.versionList(query.get("productType"));
            }
        });
        server.createContext("/mobileUser/publishVersion.do", new EsApiServer.JsonHandler() {
            @Override
            JsonElement answer(Map<String, String> query) throws IOException {
                return endpoints.publish(query);
            }
        });
        server.createContext("/download/", new HttpHandler() {
            @Override
            public void handle(final HttpExchange exchange) {
                // on its own thread: a download does not hold up the other requests
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            endpoints.download(exchange);
                        } catch (IOException | InterruptedException e) {
                            exchange.close();
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * The product's versions in ascending version code, each with its download address; none for a
     * product type it does not know.
     */
    private synchronized JsonArray versionList(String productType) throws IOException {
        final JsonObject data = api.readData("app_versions.json");
        final List<JsonObject> versions = new ArrayList<>();
        if (data.has(productType)) {
            for (JsonElement version : data.getAsJsonArray(productType)) {
                versions.add(version.getAsJsonObject());
            }
        }
        if (published.containsKey(productType)) {
            versions.addAll(published.get(productType));
        }
        Collections.sort(versions, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(a.get("apkVersionCode").getAsInt(), b.get("apkVersionCode").getAsInt());
            }
        });
        final JsonArray list = new JsonArray();
        for (JsonObject version : versions) {
            final JsonObject entry = version.deepCopy();
            entry.addProperty("apkUrl", downloadBase + entry.remove("apkFile").getAsString());
            list.add(entry);
        }
        return list;
    }

    /**
     * Publishes a version of a product type (form fields as in the data file); answers its list.
     */
    private synchronized JsonArray publish(Map<String, String> form) throws IOException {
        final JsonObject version = new JsonObject();
        version.addProperty("apkVersion", form.get("apkVersion"));
        version.addProperty("apkVersionCode", Integer.parseInt(form.get("apkVersionCode")));
        version.addProperty("apkVersionDesc", form.get("apkVersionDesc"));
        version.addProperty("apkVersionType", Integer.parseInt(form.get("apkVersionType")));
        version.addProperty("apkFile", form.get("apkFile"));
        final String productType = form.get("productType");
        if (!published.containsKey(productType)) {
            published.put(productType, new ArrayList<JsonObject>());
        }
        published.get(productType).add(version);
        return versionList(productType);
    }

    /**
     * Sends the APK named by the path's last part in ten parts a tenth of a second apart, as over a
     * slow network, or 404 when stubs/data/update has no such file.
     */
    private void download(HttpExchange exchange) throws IOException, InterruptedException {
        final String name = exchange.getRequestURI().getPath().substring("/download/".length());
        final File file = new File(apkDir, name);
        if (name.isEmpty() || name.contains("/") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        final byte[] body = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, body.length);
        final OutputStream out = exchange.getResponseBody();
        final int part = body.length / 10 + 1;
        for (int offset = 0; offset < body.length; offset += part) {
            out.write(body, offset, Math.min(part, body.length - offset));
            out.flush();
            Thread.sleep(100);
        }
        out.close();
    }
}
