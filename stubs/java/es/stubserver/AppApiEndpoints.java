package es.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Map;

/**
 * STAND-IN for the company's app API (ApiManager): the product categories of an app type, from
 * stubs/data/product_categories.json.
 */
final class AppApiEndpoints {

    private AppApiEndpoints() {
    }

    static void register(final EsApiServer server, HttpServer http) {
        http.createContext("/api/product/categories", new EsApiServer.JsonHandler() {
            @Override
            JsonElement answer(Map<String, String> query) throws IOException {
                final JsonObject apps = server.readData("product_categories.json");
                final String appType = query.get("appType");
                return appType != null && apps.has(appType) ? apps.get(appType) : new JsonArray();
            }
        });
    }
}
