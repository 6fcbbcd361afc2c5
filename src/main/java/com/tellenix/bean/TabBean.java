package com.tellenix.bean;

/**
 * A tab's title, and whether it shows the lock badge.
 */
public class TabBean extends God {

    private final String title;
    private final boolean lock;

    public TabBean(String title, boolean lock) {
        this.title = title;
        this.lock = lock;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLock() {
        return lock;
    }
}
