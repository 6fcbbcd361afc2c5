package com.tellenix.shell_basic.bean;

/**
 * The user's role in a live lesson: -1 no access, 0 trial (with its fee), 1 access.
 */
public class AskLiveLessonRoleResponse {
    private int ret;
    private String msg;
    private double fee;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public double getFee() {
        return fee;
    }
}
