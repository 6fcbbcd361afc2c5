package es.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;

/**
 * STAND-IN for the news endpoint of the company's API server: the product's news from
 * stubs/data/news.json, PAGE_SIZE items a page (pages counted from 1, an empty list past the
 * last), the headlines with the first page.
 */
class NewsEndpoints extends EsApiServer.JsonHandler {

    static final int PAGE_SIZE = 8;

    private final EsApiServer server;
    private final String basePath;

    NewsEndpoints(EsApiServer server, InetSocketAddress address) {
        this.server = server;
        this.basePath = "http://127.0.0.1:" + address.getPort() + "/news/img/";
    }

    @Override
    JsonElement answer(Map<String, String> query) throws IOException {
        final JsonObject news = server.readData("news.json");
        final String productType = query.get("productType");
        final JsonObject product = news.has(productType) ? news.getAsJsonObject(productType) : null;
        final JsonArray items = product != null ? product.getAsJsonArray("list") : new JsonArray();
        final int page = Integer.parseInt(query.get("page"));

        final JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) {
            list.add(items.get(i));
        }
        final JsonObject answer = new JsonObject();
        answer.add("list", list);
        answer.addProperty("basepath", basePath);
        if (page == 1) {
            answer.add("headlines", product != null ? product.getAsJsonArray("headlines") : new JsonArray());
        }
        return answer;
    }
}
