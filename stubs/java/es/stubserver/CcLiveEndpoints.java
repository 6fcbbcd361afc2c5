package es.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * STAND-IN for the CC (bokecc) live and push servers: the rooms of each CC account with their
 * passwords, whether each live is on, who is in each room and the room's chat, from
 * stubs/data/bokecc_live.json and from the requests made since (logins, pushes, messages).
 */
final class CcLiveEndpoints {

    private final EsApiServer server;
    /**
     * The CC accounts and their rooms, read on first use and then changed by the requests.
     */
    private JsonObject accounts;

    CcLiveEndpoints(EsApiServer server) {
        this.server = server;
    }

    void register(HttpServer http) {
        http.createContext("/bokecc/live/login", new EsApiServer.JsonHandler() {
            @Override
            JsonElement answer(Map<String, String> query) throws IOException {
                return login(query);
            }
        });
        http.createContext("/bokecc/live/room", new EsApiServer.JsonHandler() {
            @Override
            JsonElement answer(Map<String, String> query) throws IOException {
                return room(query);
            }
        });
        http.createContext("/bokecc/live/stream", new EsApiServer.JsonHandler() {
            @Override
            JsonElement answer(Map<String, String> query) throws IOException {
                return stream(query);
            }
        });
        http.createContext("/bokecc/push/start", new EsApiServer.JsonHandler() {
            @Override
            JsonElement answer(Map<String, String> query) throws IOException {
                return pushStart(query);
            }
        });
        http.createContext("/bokecc/push/stop", new EsApiServer.JsonHandler() {
            @Override
            JsonElement answer(Map<String, String> query) throws IOException {
                return pushStop(query);
            }
        });
        http.createContext("/bokecc/chat/send", new EsApiServer.JsonHandler() {
            @Override
            JsonElement answer(Map<String, String> query) throws IOException {
                return sendChat(query);
            }
        });
    }

    private synchronized JsonObject findRoom(String userId, String roomId) throws IOException {
        if (accounts == null) {
            accounts = server.readData("bokecc_live.json").getAsJsonObject("accounts");
        }
        if (userId == null || !accounts.has(userId)) {
            return null;
        }
        final JsonObject rooms = accounts.getAsJsonObject(userId);
        return roomId != null && rooms.has(roomId) ? rooms.getAsJsonObject(roomId) : null;
    }

    private static JsonObject user(String id, String name) {
        final JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("name", name);
        return user;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Whether this user is the room's publisher or one of its viewers.
     */
    private static boolean isInRoom(JsonObject room, String id) {
        if (id == null) {
            return false;
        }
        if (id.equals(room.getAsJsonObject("publisher").get("id").getAsString())) {
            return true;
        }
        for (JsonElement viewer : room.getAsJsonArray("viewers")) {
            if (id.equals(viewer.getAsJsonObject().get("id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A viewer enters a room of the account with the room's play password; the room then counts it.
     */
    private JsonObject login(Map<String, String> query) throws IOException {
        final JsonObject room = findRoom(query.get("userid"), query.get("roomid"));
        if (room == null) {
            return ReplayEndpoints.fail("直播间不存在");
        }
        synchronized (this) {
            if (!room.get("password").getAsString().equals(query.get("password"))) {
                return ReplayEndpoints.fail("密码错误");
            }
            if (isEmpty(query.get("viewerid")) || isEmpty(query.get("viewername"))) {
                return ReplayEndpoints.fail("观看者信息不完整");
            }
            if (!isInRoom(room, query.get("viewerid"))) {
                room.getAsJsonArray("viewers").add(user(query.get("viewerid"), query.get("viewername")));
            }
            final JsonObject answer = new JsonObject();
            answer.addProperty("living", room.get("living").getAsBoolean());
            return ReplayEndpoints.ok(answer);
        }
    }

    /**
     * For someone in the room: whether the live is on, how many viewers are in, and the chat from
     * message number since on (public messages and the private ones to or from the asker).
     */
    private JsonObject room(Map<String, String> query) throws IOException {
        final JsonObject room = findRoom(query.get("userid"), query.get("roomid"));
        if (room == null) {
            return ReplayEndpoints.fail("直播间不存在");
        }
        synchronized (this) {
            final String asker = query.get("askerid");
            if (!isInRoom(room, asker)) {
                return ReplayEndpoints.fail("未登录直播间");
            }
            final JsonArray all = room.getAsJsonArray("chat");
            final JsonArray chat = new JsonArray();
            final int since = isEmpty(query.get("since")) ? 0 : Integer.parseInt(query.get("since"));
            for (int i = Math.max(0, since); i < all.size(); i++) {
                final JsonObject message = all.get(i).getAsJsonObject();
                if (!message.has("to") || asker.equals(message.get("to").getAsString())
                        || asker.equals(message.get("userid").getAsString())) {
                    chat.add(message);
                }
            }
            final JsonObject answer = new JsonObject();
            answer.addProperty("living", room.get("living").getAsBoolean());
            answer.addProperty("count", room.getAsJsonArray("viewers").size());
            answer.add("chat", chat);
            answer.addProperty("next", all.size());
            answer.addProperty("stream", "/bokecc/live/stream?userid=" + URLEncoder.encode(query.get("userid"), "UTF-8")
                    + "&roomid=" + URLEncoder.encode(query.get("roomid"), "UTF-8") + "&askerid=" + URLEncoder.encode(asker, "UTF-8"));
            return ReplayEndpoints.ok(answer);
        }
    }

    /**
     * The room's stream as the player reads it (its picture size; no duration, it has no end) while
     * the live is on.
     */
    private JsonObject stream(Map<String, String> query) throws IOException {
        final JsonObject room = findRoom(query.get("userid"), query.get("roomid"));
        if (room == null) {
            return ReplayEndpoints.fail("直播间不存在");
        }
        synchronized (this) {
            return room.get("living").getAsBoolean() && isInRoom(room, query.get("askerid"))
                    ? room.getAsJsonObject("stream") : ReplayEndpoints.fail("直播未开始");
        }
    }

    /**
     * The publisher starts pushing with the room's push password: the live is then on.
     */
    private JsonObject pushStart(Map<String, String> query) throws IOException {
        final JsonObject room = findRoom(query.get("userid"), query.get("roomid"));
        if (room == null) {
            return ReplayEndpoints.fail("直播间不存在");
        }
        synchronized (this) {
            final JsonObject publisher = room.getAsJsonObject("publisher");
            if (!publisher.get("password").getAsString().equals(query.get("password"))) {
                return ReplayEndpoints.fail("推流密码错误");
            }
            if (!isEmpty(query.get("username"))) {
                publisher.addProperty("name", query.get("username"));
            }
            room.addProperty("living", true);
            final JsonObject answer = new JsonObject();
            answer.add("publisher", user(publisher.get("id").getAsString(), publisher.get("name").getAsString()));
            return ReplayEndpoints.ok(answer);
        }
    }

    private JsonObject pushStop(Map<String, String> query) throws IOException {
        final JsonObject room = findRoom(query.get("userid"), query.get("roomid"));
        if (room == null) {
            return ReplayEndpoints.fail("直播间不存在");
        }
        synchronized (this) {
            if (!room.getAsJsonObject("publisher").get("id").getAsString().equals(query.get("askerid"))) {
                return ReplayEndpoints.fail("不是本直播间的主播");
            }
            room.addProperty("living", false);
            final JsonObject answer = new JsonObject();
            return ReplayEndpoints.ok(answer);
        }
    }

    /**
     * Someone in the room says something to everyone, or to one user when to is given.
     */
    private JsonObject sendChat(Map<String, String> query) throws IOException {
        final JsonObject room = findRoom(query.get("userid"), query.get("roomid"));
        if (room == null) {
            return ReplayEndpoints.fail("直播间不存在");
        }
        synchronized (this) {
            if (!isInRoom(room, query.get("askerid"))) {
                return ReplayEndpoints.fail("未登录直播间");
            }
            if (isEmpty(query.get("msg"))) {
                return ReplayEndpoints.fail("消息为空");
            }
            final JsonObject message = new JsonObject();
            message.addProperty("userid", query.get("askerid"));
            message.addProperty("username", query.get("askername"));
            message.addProperty("msg", query.get("msg"));
            if (!isEmpty(query.get("to"))) {
                message.addProperty("to", query.get("to"));
            }
            room.getAsJsonArray("chat").add(message);
            final JsonObject answer = new JsonObject();
            return ReplayEndpoints.ok(answer);
        }
    }
}
