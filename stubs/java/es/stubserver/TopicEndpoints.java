package es.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN for the company's topic library endpoints (part of the server replacement): the topic
 * units, chapters and answer records of stubs/data/topic.json, the topic VIP users and price per
 * product, and the share records, kept per user for this server's run, which unlock units for
 * that user.
 */
class TopicEndpoints {

    private final EsApiServer server;
    /**
     * "username/productType/unitId" of each share recorded.
     */
    private final Set<String> shares = new HashSet<>();

    TopicEndpoints(EsApiServer server) {
        this.server = server;
    }

    void register(HttpServer httpServer) {
        httpServer.createContext("/shell/topicData.do", new EsApiServer.JsonHandler() {
            @Override
            JsonElement answer(Map<String, String> query) throws IOException {
                return topicData(query.get("productType"), query.get("username"));
            }
        });
        httpServer.createContext("/shell/topicPrice.do", new EsApiServer.JsonHandler() {
            @Override
            JsonElement answer(Map<String, String> query) throws IOException {
                final JsonObject product = product(query.get("productType"));
                if (product == null || !product.has("price")) {
                    return JsonNull.INSTANCE;
                }
                final JsonObject price = new JsonObject();
                price.add("price", product.get("price"));
                return price;
            }
        });
        httpServer.createContext("/shell/userPermission.do", new EsApiServer.JsonHandler() {
            @Override
            JsonElement answer(Map<String, String> query) throws IOException {
                final JsonObject product = product(query.get("productType"));
                final JsonObject permission = new JsonObject();
                permission.addProperty("topicVip", product != null && product.getAsJsonArray("vip").contains(new JsonPrimitive(String.valueOf(query.get("username")))));
                return permission;
            }
        });
        httpServer.createContext("/shell/uploadShareRecord.do", new EsApiServer.JsonHandler() {
            @Override
            JsonElement answer(Map<String, String> query) throws IOException {
                final JsonObject result = new JsonObject();
                result.addProperty("success", share(query.get("productType"), query.get("username"), query.get("unitId")));
                return result;
            }
        });
    }

    private JsonObject product(String productType) throws IOException {
        final JsonObject products = server.readData("topic.json").getAsJsonObject("products");
        return productType != null && products.has(productType) ? products.getAsJsonObject(productType) : null;
    }

    /**
     * Records the share of a unit of the product that needs one, by a signed-in user.
     */
    private synchronized boolean share(String productType, String username, String unitId) throws IOException {
        final JsonObject product = product(productType);
        if (product == null || username == null || username.isEmpty()) {
            return false;
        }
        for (JsonElement unit : product.getAsJsonArray("units")) {
            if (unit.getAsJsonObject().get("id").getAsString().equals(unitId) && unit.getAsJsonObject().get("needShare").getAsBoolean()) {
                shares.add(username + "/" + productType + "/" + unitId);
                return true;
            }
        }
        return false;
    }

    /**
     * The product's units, those the user has shared no longer needing a share, and the user's
     * answer records.
     */
    private synchronized JsonElement topicData(String productType, String username) throws IOException {
        final JsonObject product = product(productType);
        final JsonArray units = new JsonArray();
        if (product != null) {
            for (JsonElement element : product.getAsJsonArray("units")) {
                final JsonObject unit = element.getAsJsonObject().deepCopy();
                if (shares.contains(username + "/" + productType + "/" + unit.get("id").getAsString())) {
                    unit.addProperty("needShare", false);
                }
                units.add(unit);
            }
        }
        final JsonObject records = server.readData("topic.json").getAsJsonObject("records");
        final JsonObject data = new JsonObject();
        data.add("units", units);
        data.add("records", username != null && records.has(username) ? records.get(username) : new JsonArray());
        return data;
    }
}
