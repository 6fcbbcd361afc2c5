package com.tellenix.func.testpaper.viewstate;

/**
 * What a test paper's item shows, by the paper's and the user's state.
 */
public abstract class TestPaperViewState {
}
