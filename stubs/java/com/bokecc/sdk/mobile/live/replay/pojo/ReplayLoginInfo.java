package com.bokecc.sdk.mobile.live.replay.pojo;

/**
 * STAND-IN for the CC (bokecc) SDK's ReplayLoginInfo (not served here): who logs in to which
 * record: the CC account, the room, the record, the viewer's name and the room's password.
 */
public class ReplayLoginInfo {
    private String userId;
    private String roomId;
    private String recordId;
    private String viewerName;
    private String viewerToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getViewerName() {
        return viewerName;
    }

    public void setViewerName(String viewerName) {
        this.viewerName = viewerName;
    }

    public String getViewerToken() {
        return viewerToken;
    }

    public void setViewerToken(String viewerToken) {
        this.viewerToken = viewerToken;
    }
}
