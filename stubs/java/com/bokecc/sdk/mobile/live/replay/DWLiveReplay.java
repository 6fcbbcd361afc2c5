package com.bokecc.sdk.mobile.live.replay;

import android.content.Context;
import android.view.Surface;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayBroadCastMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.bokecc.sdk.mobile.live.widget.DocView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeSet;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * STAND-IN for the CC (bokecc) SDK's replay (not served here). CC's servers are the server
 * replacement named by the setting es.api.server. After {@link DWLiveReplayLogin} has logged in,
 * start fetches the record (pages, chat messages with their times, broadcasts) and reports it to
 * the listener on a worker thread, shows the first page on the doc view and hands the record's
 * video to the player, which prepares and plays it on the surface.
 */
public class DWLiveReplay {
    private static final DWLiveReplay INSTANCE = new DWLiveReplay();

    private DWLiveReplayListener listener;
    private IMediaPlayer player;
    private DocView docView;
    private String session;
    /** Counts starts and stops, so a record that arrives after a stop is dropped. */
    private int generation;

    public static DWLiveReplay getInstance() {
        return INSTANCE;
    }

    synchronized void onLoggedIn(String session) {
        this.session = session;
    }

    public synchronized void setReplayParams(DWLiveReplayListener listener, Context context, IMediaPlayer player, DocView docView) {
        this.listener = listener;
        this.player = player;
        this.docView = docView;
    }

    public synchronized void start(final Surface surface) {
        final int myGeneration = ++generation;
        final DWLiveReplayListener replayListener = listener;
        final String mySession = session;
        new Thread("replay start") {
            @Override
            public void run() {
                try {
                    if (mySession == null) {
                        throw new DWLiveException("请先登录");
                    }
                    final JSONObject record = request("/api/replay/record", Collections.singletonMap("session", mySession));
                    synchronized (DWLiveReplay.this) {
                        if (myGeneration != generation) return;
                        play(record, surface);
                    }
                    replayListener.onInitFinished();
                    replayListener.onPageInfoList(pages(record));
                    replayListener.onChatMessage(chat(record));
                    replayListener.onBroadCastMessage(broadcasts(record));
                } catch (DWLiveException e) {
                    replayListener.onException(e);
                } catch (JSONException | IOException e) {
                    replayListener.onException(new DWLiveException("回放数据错误"));
                }
            }
        }.start();
    }

    private void play(JSONObject record, Surface surface) throws JSONException, IOException, DWLiveException {
        final JSONArray pages = record.getJSONArray("pages");
        if (docView != null && pages.length() > 0) {
            final DocView view = docView;
            final String firstTitle = pages.getJSONObject(0).getString("title");
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setText(firstTitle);
                }
            });
        }
        player.reset();
        player.setSurface(surface);
        player.setDataSource(server() + record.getString("video"));
        player.prepareAsync();
    }

    public synchronized void stop() {
        generation++;
        if (player != null) {
            player.stop();
        }
    }

    public synchronized void onDestroy() {
        generation++;
        listener = null;
        player = null;
        docView = null;
        session = null;
    }

    private static ArrayList<ReplayPageInfo> pages(JSONObject record) throws JSONException {
        final ArrayList<ReplayPageInfo> pages = new ArrayList<>();
        final JSONArray array = record.getJSONArray("pages");
        for (int i = 0; i < array.length(); i++) {
            final JSONObject page = array.getJSONObject(i);
            pages.add(new ReplayPageInfo(page.getInt("time"), page.getString("title")));
        }
        return pages;
    }

    private static TreeSet<ReplayChatMsg> chat(JSONObject record) throws JSONException {
        final TreeSet<ReplayChatMsg> chat = new TreeSet<>();
        final JSONArray array = record.getJSONArray("chat");
        for (int i = 0; i < array.length(); i++) {
            final JSONObject msg = array.getJSONObject(i);
            chat.add(new ReplayChatMsg(i, msg.getInt("time"), msg.optString("userId"), msg.optString("userName"), msg.getString("content")));
        }
        return chat;
    }

    private static ArrayList<ReplayBroadCastMsg> broadcasts(JSONObject record) throws JSONException {
        final ArrayList<ReplayBroadCastMsg> broadcasts = new ArrayList<>();
        final JSONArray array = record.getJSONArray("broadcasts");
        for (int i = 0; i < array.length(); i++) {
            final JSONObject msg = array.getJSONObject(i);
            broadcasts.add(new ReplayBroadCastMsg(msg.getInt("time"), msg.getString("content")));
        }
        return broadcasts;
    }

    public static String server() throws DWLiveException {
        final String server = System.getProperty("es.api.server");
        if (server == null) {
            throw new DWLiveException("网络异常");
        }
        return server;
    }

    /**
     * A GET to the server; the answer's "data", or its "errorMsg" as the exception.
     */
    public static JSONObject request(String path, Map<String, String> params) throws DWLiveException {
        try {
            final StringBuilder url = new StringBuilder(server()).append(path);
            char separator = '?';
            for (Map.Entry<String, String> param : params.entrySet()) {
                url.append(separator).append(param.getKey()).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
                separator = '&';
            }
            final InputStream in = new URL(url.toString()).openStream();
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            final JSONObject answer = new JSONObject(out.toString("UTF-8"));
            if (!"OK".equals(answer.optString("result"))) {
                throw new DWLiveException(answer.optString("errorMsg", "请求失败"));
            }
            return answer.getJSONObject("data");
        } catch (IOException | JSONException e) {
            throw new DWLiveException("网络异常");
        }
    }
}
