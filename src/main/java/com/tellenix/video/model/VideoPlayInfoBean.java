/*
 * Immutable record of where a video of a chapter was left and when that was saved. VideoDBManager
 * builds it from a table row and writes its four fields back.
 */
package com.tellenix.video.model;

import com.tellenix.contract.communicate.ICourseDataManager;

/**
 * 视频播放记录: where a video of a chapter was left, and when.
 */
public class VideoPlayInfoBean implements ICourseDataManager.IVideoRecorderInfo {

    private final String videoId;
    private final String chapterId;
    private final long position;
    private final long updateTime;

    public VideoPlayInfoBean(String videoId, String chapterId, long position, long updateTime) {
        this.videoId = videoId;
        this.chapterId = chapterId;
        this.position = position;
        this.updateTime = updateTime;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public long getPosition() {
        return position;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public long getModifyTime() {
        // The course contract's modify time is the same value that is stored in the update_time
        // column.
        return updateTime;
    }
}
