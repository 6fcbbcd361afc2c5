/*
 * Read-only tree from the accurate-topic call: a price, a list of units each holding chapters, and
 * a bought flag. Fields from the response have only getters. The transient fields on Chapter have
 * setters and are filled by the app after parsing; being transient, they are skipped by
 * field-based serialization such as Gson's default.
 */
package com.tellenix.shell_basic.bean;

import com.tellenix.contract.topicentity.topicinfo.TopicRecord;

import java.util.List;

/**
 * 押题密卷: its price when on sale, its units of chapters, and isvip8 when the user has bought it.
 */
public class AccurateTopic {

    private PriceBean price;
    private List<Unit> charpters;
    /**
     * Stays false when the response omits it; read through isIsvip8.
     */
    private boolean isvip8;

    public PriceBean getPrice() {
        return price;
    }

    public List<Unit> getCharpters() {
        return charpters;
    }

    public boolean isIsvip8() {
        return isvip8;
    }

    public static class PriceBean {
        private String id;
        private String name;
        private double price;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }
    }

    /**
     * Groups chapters under one heading; list may be null when the response has no chapters for
     * the unit.
     */
    public static class Unit {
        private String charpterName;
        private List<Chapter> list;

        public String getCharpterName() {
            return charpterName;
        }

        public List<Chapter> getList() {
            return list;
        }

        public static class Chapter {
            private int charpterId;
            private String charpterName;
            /**
             * Filled in locally: the chapter's topic count and the user's record.
             */
            private transient int total;
            /**
             * Null until setDoTopicInfo is called.
             */
            private transient TopicRecord doTopicInfo;
            /**
             * False until the app marks this chapter through setLastTopicRocord.
             */
            private transient boolean lastTopicRocord;

            public int getCharpterId() {
                return charpterId;
            }

            public String getCharpterName() {
                return charpterName;
            }

            public int getTotal() {
                return total;
            }

            /**
             * Total is 0 until the app stores the chapter's count here.
             */
            public void setTotal(int total) {
                this.total = total;
            }

            public TopicRecord getDoTopicInfo() {
                return doTopicInfo;
            }

            public void setDoTopicInfo(TopicRecord doTopicInfo) {
                this.doTopicInfo = doTopicInfo;
            }

            public boolean isLastTopicRocord() {
                return lastTopicRocord;
            }

            public void setLastTopicRocord(boolean lastTopicRocord) {
                this.lastTopicRocord = lastTopicRocord;
            }
        }
    }
}
