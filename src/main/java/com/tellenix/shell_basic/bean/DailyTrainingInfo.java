package com.tellenix.shell_basic.bean;

/**
 * 每日一练: whether today's training is open, whether the user has joined it and how many have.
 */
public class DailyTrainingInfo {

    private boolean open;
    private boolean joined;
    private int todayJoinedCount;

    public boolean enable() {
        return open;
    }

    public boolean userHasJoined() {
        return joined;
    }

    public int getTodayJoinedCount() {
        return todayJoinedCount;
    }
}
