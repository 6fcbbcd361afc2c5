package es.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for CC's (bokecc) replay servers: logging in to a replay record, the record's data and
 * its video, from stubs/data/bokecc_replay.json. A login names the CC account, the room, the record
 * and the room's password; it is refused when one of them is wrong, and otherwise opens a session
 * through which the record and its video are served.
 */
class ReplayEndpoints {

    private final EsApiServer server;
    /** The records of the sessions opened by logins, by session id. */
    private final Map<String, JsonObject> sessions = new HashMap<>();

    ReplayEndpoints(EsApiServer server) {
        this.server = server;
    }

    void register(HttpServer httpServer) {
        httpServer.createContext("/api/replay/login", new EsApiServer.JsonHandler() {
            @Override
            JsonElement answer(Map<String, String> query) throws IOException {
                return login(query.get("userid"), query.get("roomid"), query.get("recordid"), query.get("viewertoken"));
            }
        });
        httpServer.createContext("/api/replay/record", new EsApiServer.JsonHandler() {
            @Override
            JsonElement answer(Map<String, String> query) {
                return record(query.get("session"));
            }
        });
        httpServer.createContext("/api/replay/video", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                final String query = exchange.getRequestURI().getQuery();
                final JsonObject record = sessionRecord(query == null ? null : query.replace("session=", ""));
                final byte[] body = record == null ? new byte[0] : video(record).toString().getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(record == null ? 404 : 200, record == null ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
    }

    private JsonObject login(String userId, String roomId, String recordId, String token) throws IOException {
        final JsonObject data = server.readData("bokecc_replay.json");
        final JsonObject account = data.getAsJsonObject("accounts").getAsJsonObject(String.valueOf(userId));
        if (account == null) {
            return fail("CC账号错误");
        }
        final JsonObject room = account.getAsJsonObject(String.valueOf(roomId));
        if (room == null) {
            return fail("直播间不存在");
        }
        final JsonObject record = find(room.getAsJsonArray("records"), recordId);
        if (record == null) {
            return fail("回放不存在");
        }
        if (!room.get("password").getAsString().equals(token)) {
            return fail("密码错误");
        }
        final String session;
        synchronized (sessions) {
            session = "S" + (sessions.size() + 1);
            sessions.put(session, record);
        }
        final JsonObject answer = new JsonObject();
        answer.addProperty("session", session);
        answer.add("template", room.get("template"));
        return ok(answer);
    }

    private static JsonObject find(JsonArray records, String recordId) {
        for (JsonElement record : records) {
            if (record.getAsJsonObject().get("recordId").getAsString().equals(recordId)) {
                return record.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject sessionRecord(String session) {
        synchronized (sessions) {
            return sessions.get(session);
        }
    }

    /**
     * The record's pages, chat and broadcasts, and where its video is.
     */
    private JsonObject record(String session) {
        final JsonObject record = sessionRecord(session);
        if (record == null) {
            return fail("登录已失效");
        }
        final JsonObject answer = new JsonObject();
        answer.add("pages", record.get("pages"));
        answer.add("chat", record.get("chat"));
        answer.add("broadcasts", record.get("broadcasts"));
        answer.addProperty("video", "/api/replay/video?session=" + session);
        return ok(answer);
    }

    /**
     * The video as the player stand-in reads it: its length in milliseconds and its frame size.
     */
    private static JsonObject video(JsonObject record) {
        final JsonObject video = new JsonObject();
        video.add("duration", record.get("duration"));
        video.add("width", record.get("width"));
        video.add("height", record.get("height"));
        return video;
    }

    /**
     * The answers as the CC SDK stand-ins read them: "result" OK with the "data", or the "errorMsg".
     */
    static JsonObject ok(JsonObject data) {
        final JsonObject answer = new JsonObject();
        answer.addProperty("result", "OK");
        answer.add("data", data);
        return answer;
    }

    static JsonObject fail(String message) {
        final JsonObject answer = new JsonObject();
        answer.addProperty("result", "FAIL");
        answer.addProperty("errorMsg", message);
        return answer;
    }
}
