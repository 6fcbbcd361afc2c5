package com.tellenix.func.testpaper.viewstate;

/**
 * 试卷进行中, and the user has not started it (or is not signed in): 参加考试
 */
public class NotJoinedViewState extends TestPaperViewState {
}
