/*
 * Holds the appointment reply code in ret, next to the known code and message pairs; ret can be
 * matched against each pair's first element to pick the message in its second.
 */
package com.tellenix.shell_basic.bean;

import android.support.v4.util.Pair;

/**
 * The server's answer to a live lesson appointment: a code and its message.
 */
public class LiveReservation {
    public static final Pair<String, String> SUCCESS_CODE_MSG_PAIR = Pair.create("1", "预约成功");
    public static final Pair<String, String> HAS_ORDER_CODE_MSG_PAIR = Pair.create("2", "您已经预约过该直播课");
    public static final Pair<String, String> NEED_BUY_CODE_MSG_PAIR = Pair.create("3", "您需要购买课程才能预约课程");
    public static final Pair<String, String> NEED_SHARE_CODE_MSG_PAIR = Pair.create("4", "分享后才能预约该直播课");
    public static final Pair<String, String> NET_ERROR_CODE_MSG_PAIR = Pair.create("-1", "网络错误，请稍后重试");

    /**
     * A String, so compare it with equals against the pair codes, not with ==.
     */
    public String ret;
}
