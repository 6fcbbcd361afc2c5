package com.tellenix.contract.mvp;

/**
 * Marker for the views that presenters drive.
 */
public interface BaseView {
}
