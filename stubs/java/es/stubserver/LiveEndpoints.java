package es.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN for the live-lesson endpoints of the company's servers. The lessons come from
 * stubs/data/live.json, their times in minutes from this server's start; a lesson's live state
 * follows the clock, its appointments are the ones made on this server, its permission and the
 * user's role follow the purchases in the data file.
 */
class LiveEndpoints {

    private static final long MINUTE = 60 * 1000L;

    private final EsApiServer server;
    private final long origin = System.currentTimeMillis();
    /**
     * Lesson ids each user (by username) has appointed. The server handles one request at a time.
     */
    private final Map<String, Set<Integer>> appointments = new HashMap<>();
    private String imgBasePath;

    LiveEndpoints(EsApiServer server) {
        this.server = server;
    }

    void register(HttpServer http) {
        imgBasePath = "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort() + "/img/";
        http.createContext("/shell/livePage.do", new EsApiServer.JsonHandler() {
            @Override
            JsonElement answer(Map<String, String> query) throws IOException {
                return livePage(query.get("productType"), query.get("username"), query.get("startTime"), query.get("endTime"));
            }
        });
        http.createContext("/mobile/live/makeAppointment.do", new EsApiServer.JsonHandler() {
            @Override
            JsonElement answer(Map<String, String> query) throws IOException {
                return makeAppointment(query.get("username"), query.get("liveId"));
            }
        });
        http.createContext("/mobile/live/lessonRole.do", new EsApiServer.JsonHandler() {
            @Override
            JsonElement answer(Map<String, String> query) throws IOException {
                return lessonRole(query.get("username"), query.get("liveId"), query.get("productType"));
            }
        });
    }

    private static long startOf(JsonObject lesson, long origin) {
        return origin + lesson.get("start").getAsLong() * MINUTE;
    }

    private Set<Integer> appointed(String username) {
        Set<Integer> ids = appointments.get(username);
        if (ids == null) {
            ids = new HashSet<>();
            appointments.put(username, ids);
        }
        return ids;
    }

    private int appointCount(int lessonId) {
        int count = 0;
        for (Set<Integer> ids : appointments.values()) {
            count += ids.contains(lessonId) ? 1 : 0;
        }
        return count;
    }

    private static boolean bought(JsonObject data, String username, String priceId) {
        final JsonObject purchases = data.getAsJsonObject("purchases");
        return priceId != null && purchases.has(username)
                && purchases.getAsJsonArray(username).contains(new JsonPrimitive(priceId));
    }

    private static String priceIdOf(JsonObject lesson) {
        return lesson.has("recommendEverstarPriceId") ? lesson.get("recommendEverstarPriceId").getAsString() : null;
    }

    private static boolean hasPermission(JsonObject data, String username, JsonObject lesson) {
        return lesson.has("free") && lesson.get("free").getAsBoolean() || bought(data, username, priceIdOf(lesson));
    }

    private static JsonArray lessonsOf(JsonObject data, String productType) {
        final JsonObject products = data.getAsJsonObject("products");
        return productType != null && products.has(productType) ? products.getAsJsonArray(productType) : new JsonArray();
    }

    private static JsonObject findLesson(JsonObject data, String liveId) {
        for (Map.Entry<String, JsonElement> product : data.getAsJsonObject("products").entrySet()) {
            for (JsonElement lesson : product.getValue().getAsJsonArray()) {
                if (lesson.getAsJsonObject().get("id").getAsString().equals(liveId)) {
                    return lesson.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * The product's lessons starting in [startTime, endTime), or in this week (Monday 00:00 on)
     * without a range, by start time.
     */
    private JsonElement livePage(String productType, String username, String startTime, String endTime) throws IOException {
        final JsonObject data = server.readData("live.json");
        final long now = System.currentTimeMillis();
        long from;
        long to;
        if (startTime != null && endTime != null) {
            from = Long.parseLong(startTime);
            to = Long.parseLong(endTime);
        } else {
            final Calendar calendar = Calendar.getInstance();
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            from = calendar.getTimeInMillis();
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
            to = calendar.getTimeInMillis();
        }
        final List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : lessonsOf(data, productType)) {
            final JsonObject lesson = element.getAsJsonObject();
            final long start = startOf(lesson, origin);
            if (start < from || start >= to) {
                continue;
            }
            final long end = start + lesson.get("minutes").getAsLong() * MINUTE;
            final int id = lesson.get("id").getAsInt();
            final JsonObject item = lesson.deepCopy();
            for (String key : new String[]{"start", "minutes", "free", "trialFee", "shareToOrder"}) {
                item.remove(key);
            }
            item.addProperty("startTime", start);
            item.addProperty("endTime", end);
            item.addProperty("liveStatus", now < start ? 0 : now < end ? 1 : 2);
            item.addProperty("isOrder", appointed(username).contains(id));
            item.addProperty("appointNum", lesson.get("appointNum").getAsInt() + appointCount(id));
            item.addProperty("hasPermission", hasPermission(data, username, lesson));
            if (now < end || !item.has("records")) {
                item.add("records", new JsonArray());
            }
            list.add(item);
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(a.get("startTime").getAsLong(), b.get("startTime").getAsLong());
            }
        });
        final JsonArray items = new JsonArray();
        for (JsonObject item : list) {
            items.add(item);
        }
        final JsonObject page = new JsonObject();
        page.addProperty("imgBasePath", imgBasePath);
        page.add("list", items);
        return page;
    }

    private static JsonObject answer(String ret) {
        final JsonObject answer = new JsonObject();
        answer.addProperty("ret", ret);
        return answer;
    }

    /**
     * 1 appointed, 2 already appointed, 3 needs the lesson's course, 4 needs a share first,
     * -1 no such lesson.
     */
    private JsonElement makeAppointment(String username, String liveId) throws IOException {
        final JsonObject data = server.readData("live.json");
        final JsonObject lesson = findLesson(data, liveId);
        if (lesson == null) {
            return answer("-1");
        }
        final Set<Integer> ids = appointed(username);
        if (ids.contains(lesson.get("id").getAsInt())) {
            return answer("2");
        }
        if (hasPermission(data, username, lesson)) {
            ids.add(lesson.get("id").getAsInt());
            return answer("1");
        }
        return answer(lesson.has("shareToOrder") && lesson.get("shareToOrder").getAsBoolean() ? "4" : "3");
    }

    /**
     * 1 for a user with the lesson or any course of the product, else 0 with the lesson's trial fee,
     * or -1 for a lesson without trial.
     */
    private JsonElement lessonRole(String username, String liveId, String productType) throws IOException {
        final JsonObject data = server.readData("live.json");
        final JsonObject lesson = findLesson(data, liveId);
        final JsonObject role = new JsonObject();
        if (lesson == null) {
            role.addProperty("ret", -1);
            role.addProperty("msg", "直播课不存在");
            return role;
        }
        boolean member = hasPermission(data, username, lesson);
        for (JsonElement other : lessonsOf(data, productType)) {
            member |= bought(data, username, priceIdOf(other.getAsJsonObject()));
        }
        if (member) {
            role.addProperty("ret", 1);
        } else if (lesson.has("trialFee")) {
            role.addProperty("ret", 0);
            role.addProperty("fee", lesson.get("trialFee").getAsDouble());
        } else {
            role.addProperty("ret", -1);
            role.addProperty("msg", "该直播课不提供试听，请购买课程后观看");
        }
        return role;
    }
}
