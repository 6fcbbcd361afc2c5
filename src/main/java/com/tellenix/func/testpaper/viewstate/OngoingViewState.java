package com.tellenix.func.testpaper.viewstate;

/**
 * 试卷进行中, and the user's started record still has time: 继续答题
 */
public class OngoingViewState extends TestPaperViewState {
}
