package com.tellenix.func.testpaper.viewstate;

/**
 * 试卷进行中, but the user's record ran out of time: 时间已到
 */
public class TimeOutViewState extends TestPaperViewState {
}
