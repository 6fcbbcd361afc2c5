package com.tellenix.contract.topicentity.topicinfo;

/**
 * 答题记录: how far the user got in a chapter or test, and when.
 */
public class TopicRecord {
    private int doneNum;
    private long endTime;

    public TopicRecord(int doneNum, long endTime) {
        this.doneNum = doneNum;
        this.endTime = endTime;
    }

    public int getDoneNum() {
        return doneNum;
    }

    /**
     * When the user last answered, in milliseconds.
     */
    public long getEndTime() {
        return endTime;
    }
}
