package com.tellenix.func.testpaper.viewstate;

/**
 * 试卷未开始
 */
public class NotStartedViewState extends TestPaperViewState {
}
