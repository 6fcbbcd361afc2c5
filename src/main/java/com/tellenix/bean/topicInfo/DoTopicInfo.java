package com.tellenix.bean.topicInfo;

import com.tellenix.bean.God;

/**
 * 做题信息: a user's record of a topic set: how many topics, how many answered right, and when it
 * was started within its time limit.
 */
public class DoTopicInfo extends God {

    private int topicCount;
    private int correctCount;
    private long startTime;
    private long timeLimit;

    /**
     * @param startTime when the set was started, in ms
     * @param timeLimit the time allowed, in ms
     */
    public DoTopicInfo(int topicCount, int correctCount, long startTime, long timeLimit) {
        this.topicCount = topicCount;
        this.correctCount = correctCount;
        this.startTime = startTime;
        this.timeLimit = timeLimit;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    /**
     * Whether the time allowed since the start has run out.
     */
    public boolean calcIsTimeOut() {
        return System.currentTimeMillis() > startTime + timeLimit;
    }
}
