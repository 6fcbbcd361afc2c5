/*
 * Card data for one class on the map page: a fixed name, description and lock, plus two counts
 * that stay zero until getLocalChangeData walks the chapters.
 */
package com.tellenix.bean;

import java.util.List;

/**
 * 听课地图顶部的班级卡片: a class's name, description and lock, with the progress its chapters'
 * local records give.
 */
public class MapTopViewPagerBean extends God {

    private final List<ClassMapBean.MapVideoDetail.ChapterBean> chapters;
    private final String className;
    private final String classDesc;
    private final boolean classLock;
    private int watchedCount;
    private int passedCount;

    public MapTopViewPagerBean(List<ClassMapBean.MapVideoDetail.ChapterBean> chapters, String className, String classDesc, boolean classLock) {
        this.chapters = chapters;
        this.className = className;
        this.classDesc = classDesc;
        this.classLock = classLock;
    }

    /**
     * Counts the chapters with a local play record and those whose test passed.
     */
    public MapTopViewPagerBean getLocalChangeData() {
        // Both counts restart at zero, so a repeat call after the records change recounts instead
        // of adding up. Returning this lets the call be chained.
        watchedCount = 0;
        passedCount = 0;
        if (chapters != null) {
            for (ClassMapBean.MapVideoDetail.ChapterBean chapter : chapters) {
                // The two checks are independent, so a chapter may count as watched, passed, both
                // or neither. With three chapters, two holding play info and one passing its score
                // check, the counts are 2 and 1.
                if (chapter.getVideoPlayInfoBean() != null) {
                    watchedCount++;
                }
                if (chapter.checkScore()) {
                    passedCount++;
                }
            }
        }
        return this;
    }

    public String getClassName() {
        return className;
    }

    public String getClassDesc() {
        return classDesc;
    }

    public boolean isClassLock() {
        return classLock;
    }

    public int getWatchedCount() {
        return watchedCount;
    }

    public int getPassedCount() {
        return passedCount;
    }
}
