package es.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Map;

/**
 * STAND-IN for the topic library's endpoints of the company's servers: banner ads, daily training
 * and secret papers (押题密卷) per product, from stubs/data/topic_lib.json.
 */
final class TopicLibEndpoints {

    private static final String DATA = "topic_lib.json";

    private TopicLibEndpoints() {
    }

    static void register(HttpServer server, final EsApiServer api) {
        server.createContext("/shell/bannerAds.do", new EsApiServer.JsonHandler() {
            @Override
            JsonElement answer(Map<String, String> query) throws IOException {
                return bannerAds(product(api, "ads", query));
            }
        });
        server.createContext("/shell/dailyTraining.do", new EsApiServer.JsonHandler() {
            @Override
            JsonElement answer(Map<String, String> query) throws IOException {
                return dailyTraining(product(api, "dailyTraining", query), query.get("username"));
            }
        });
        server.createContext("/mobile/accurateTopic.do", new EsApiServer.JsonHandler() {
            @Override
            JsonElement answer(Map<String, String> query) throws IOException {
                return accurateTopic(product(api, "accurate", query), query.get("username"));
            }
        });
    }

    /**
     * The product's entry in this part of the data; an empty one for a product it does not know.
     */
    private static JsonObject product(EsApiServer api, String part, Map<String, String> query) throws IOException {
        final JsonObject products = api.readData(DATA).getAsJsonObject(part);
        final String productType = query.get("productType");
        return productType != null && products.has(productType) ? products.getAsJsonObject(productType) : new JsonObject();
    }

    /**
     * The product's ads, their images relative to the base path.
     */
    private static JsonObject bannerAds(JsonObject ads) {
        final JsonObject answer = new JsonObject();
        answer.addProperty("basepath", ads.has("basepath") ? ads.get("basepath").getAsString() : "");
        answer.add("list", ads.has("list") ? ads.get("list") : new JsonArray());
        return answer;
    }

    /**
     * Whether today's training is open, whether this user is among today's participants and how
     * many they are.
     */
    private static JsonObject dailyTraining(JsonObject training, String username) {
        final JsonArray joined = training.has("joined") ? training.getAsJsonArray("joined") : new JsonArray();
        final JsonObject answer = new JsonObject();
        answer.addProperty("open", training.has("open") && training.get("open").getAsBoolean());
        answer.addProperty("joined", username != null && joined.contains(new JsonPrimitive(username)));
        answer.addProperty("todayJoinedCount", joined.size());
        return answer;
    }

    /**
     * The product's secret papers: their price when they are on sale, their units of chapters, and
     * isvip8 when this user has bought them.
     */
    private static JsonObject accurateTopic(JsonObject accurate, String username) {
        final JsonArray buyers = accurate.has("buyers") ? accurate.getAsJsonArray("buyers") : new JsonArray();
        final JsonObject answer = new JsonObject();
        if (accurate.has("price")) {
            answer.add("price", accurate.get("price"));
        }
        answer.add("charpters", accurate.has("units") ? accurate.get("units") : new JsonArray());
        answer.addProperty("isvip8", username != null && buyers.contains(new JsonPrimitive(username)));
        return answer;
    }
}
