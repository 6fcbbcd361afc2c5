package com.tellenix.func.testpaper.viewstate;

/**
 * The user has taken part: 已参加
 */
public class JoinedViewState extends TestPaperViewState {
}
