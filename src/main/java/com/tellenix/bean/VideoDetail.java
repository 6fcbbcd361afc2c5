/*
 * Serializable course video data: a VIP flag, and nested categories that each hold a parent name
 * and a list of chapters with an id and a name.
 */
package com.tellenix.bean;

import java.util.ArrayList;

/**
 * A course class's videos, by category and chapter.
 */
public class VideoDetail extends God {

    private boolean vip;

    public boolean isVip() {
        return vip;
    }

    public static class VideoCategory extends God {
        private String parentName;
        /**
         * Not initialized here, so getChapters returns null until the field is filled.
         */
        private ArrayList<ChaptersBean> chapters;

        public String getParentName() {
            return parentName;
        }

        public ArrayList<ChaptersBean> getChapters() {
            return chapters;
        }

        public static class ChaptersBean extends God {
            private int charpterId;
            private String charpterName;

            public int getCharpterId() {
                return charpterId;
            }

            public String getCharpterName() {
                return charpterName;
            }
        }
    }
}
