package com.tellenix.func.testpaper.viewstate;

/**
 * 试卷已结束
 */
public class OverViewState extends TestPaperViewState {
}
