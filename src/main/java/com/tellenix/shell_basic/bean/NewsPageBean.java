/*
 * Holds one page of news items, the prefix for their image paths and a headline list. All of these
 * are read-only through getters. Only HeadlineBean's description has a setter, so the app can
 * replace that text after parsing.
 */
package com.tellenix.shell_basic.bean;

import java.util.List;

/**
 * 资讯分页数据: one page of the product's news, the base path of their images and, on the first
 * page, the headlines.
 */
public class NewsPageBean {

    private List<NewsItemBean> list;
    private String basepath;
    private List<HeadlineBean> headlines;

    public List<NewsItemBean> getList() {
        return list;
    }

    /**
     * Put before an item's img to make its address.
     */
    public String getBasepath() {
        // No separator is added here: a basepath of "img/" and an img of "1.png" give "img/1.png".
        return basepath;
    }

    public List<HeadlineBean> getHeadlines() {
        return headlines;
    }

    public static class NewsItemBean {

        private int id;
        private String title;
        private String description;
        private String img;
        /**
         * Kept as the server's string; nothing here parses it as a date.
         */
        private String pdate;
        private int views;
        /**
         * 0: no tag, 1: recommended, 2: hot
         */
        private int ztype;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImg() {
            return img;
        }

        public String getPdate() {
            return pdate;
        }

        public int getViews() {
            return views;
        }

        /**
         * Checked against 0, 1 or 2 to choose the tag, per the field's comment.
         */
        public int getZtype() {
            return ztype;
        }
    }

    public static class HeadlineBean {

        private int id;
        private String title;
        private String description;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        /**
         * The only mutable server field in this file; it lets the app rewrite headline text after
         * loading.
         */
        public void setDescription(String description) {
            this.description = description;
        }
    }
}
