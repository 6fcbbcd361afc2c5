package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN for the CC (bokecc) SDK's replay login (not served here). It logs in to a record at the
 * server replacement (see {@link DWLiveReplay}), which refuses a wrong account, room, record or
 * password; on success {@link DWLiveReplay} may play that record.
 */
public class DWLiveReplayLogin {
    private static final DWLiveReplayLogin INSTANCE = new DWLiveReplayLogin();

    private DWLiveReplayLoginListener listener;
    private ReplayLoginInfo loginInfo;

    public static DWLiveReplayLogin getInstance() {
        return INSTANCE;
    }

    public void setLoginParams(DWLiveReplayLoginListener listener, ReplayLoginInfo loginInfo) {
        this.listener = listener;
        this.loginInfo = loginInfo;
    }

    /**
     * Logs in on a worker thread and reports to the listener there.
     */
    public void startLogin() {
        final DWLiveReplayLoginListener loginListener = listener;
        final ReplayLoginInfo info = loginInfo;
        new Thread("replay login") {
            @Override
            public void run() {
                final Map<String, String> params = new LinkedHashMap<>();
                params.put("userid", info.getUserId());
                params.put("roomid", info.getRoomId());
                params.put("recordid", info.getRecordId());
                params.put("viewername", info.getViewerName());
                params.put("viewertoken", info.getViewerToken());
                try {
                    final JSONObject data = DWLiveReplay.request("/api/replay/login", params);
                    DWLiveReplay.getInstance().onLoggedIn(data.optString("session"));
                    final JSONObject template = data.optJSONObject("template");
                    loginListener.onLogin(new TemplateInfo(template == null ? null : template.optString("name"),
                            template == null ? null : template.optString("type")));
                } catch (DWLiveException e) {
                    DWLiveReplay.getInstance().onLoggedIn(null);
                    loginListener.onException(e);
                }
            }
        }.start();
    }
}
