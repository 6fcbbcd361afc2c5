package es.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the company's app API (ApiManager): the product categories of an app type, from
 * stubs/data/product_categories.json, and the lucky-buy winners of a product, newest first, from
 * stubs/data/luck_users.json.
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
            http.createContext("/api/luckbuy/winners", new EsApiServer.JsonHandler() {
            @Override
            JsonElement answer(Map<String, String> query) throws IOException {
                final JsonObject products = server.readData("luck_users.json");
                final String productType = query.get("productType");
                final List<JsonElement> winners = new ArrayList<>();
                if (productType != null && products.has(productType)) {
                    for (JsonElement winner : products.getAsJsonArray(productType)) {
                        winners.add(winner);
                    }
                }
                Collections.sort(winners, new Comparator<JsonElement>() {
                    @Override
                    public int compare(JsonElement o1, JsonElement o2) {
                        return Long.compare(time(o2), time(o1));
                    }
                });
                final JsonArray list = new JsonArray();
                for (JsonElement winner : winners) {
                    list.add(winner);
                }
                final JsonObject answer = new JsonObject();
                answer.add("luckUserBeen", list);
                return answer;
            }
        });
    }

    private static long time(JsonElement winner) {
        return winner.getAsJsonObject().get("getTime").getAsLong();
    }
}
