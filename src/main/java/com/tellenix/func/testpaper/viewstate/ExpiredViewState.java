package com.tellenix.func.testpaper.viewstate;

/**
 * 试卷已结束, and the user's record ran out of time: 已超时
 */
public class ExpiredViewState extends TestPaperViewState {
}
