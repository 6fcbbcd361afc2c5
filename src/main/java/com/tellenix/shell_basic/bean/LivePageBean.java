/*
 * Holds the prefix for teacher images and a list of LiveItemBean rows. Each row implements
 * MultiItemEntity, so a multi-type list adapter can draw lesson rows and month divider rows from
 * the same list. Server fields are read through getters. baseUrl, teachCastStatus and
 * monthLastItem are filled on the app side, and setList lets the app replace the server's list
 * with one of its own.
 */
package com.tellenix.shell_basic.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.tellenix.contract.bokecc.BokeccLiveReplayInfo;

import java.util.List;

/**
 * One week of live lessons as the server sends it.
 */
public class LivePageBean {

    /**
     * Prefix of the teachers' image paths.
     */
    private String imgBasePath;
    /**
     * Null when the response has no list field.
     */
    private List<LiveItemBean> list;

    public String getImgBasePath() {
        return imgBasePath;
    }

    public List<LiveItemBean> getList() {
        return list;
    }

    public void setList(List<LiveItemBean> list) {
        this.list = list;
    }

    /**
     * A live lesson, or a month divider row of the list (see getItemType).
     */
    public static class LiveItemBean implements MultiItemEntity {
        /**
         * Values returned by getItemType, which a multi-type adapter uses to pick the row layout.
         */
        public static final int TYPE_LIVE = 0;
        public static final int TYPE_MONTH_DIVIDER = 1;

        /**
         * Live state the server reports by the clock.
         */
        public static final int LIVE_NOT_STARTED = 0;
        public static final int LIVE_LIVING = 1;
        public static final int LIVE_FINISHED = 2;

        /**
         * The badge and click action of a lesson row.
         */
        public enum TeachCastStatus {
            /**
             * Held in teachCastStatus, which stays null until setTeachCastStatus is called.
             */
            NOT_ORDER, ORDERED, LIVING, PLAY_BACK_PREPARING, PLAY_BACK_READY
        }

        private int id;
        private String title;
        private String teacherName;
        private String teacherImg;
        private long startTime;
        private long endTime;
        /**
         * CC room id (10 or more characters) or showing-interaction live id.
         */
        private String address;
        private boolean hasPermission;
        private String recommendEverstarPriceId;
        private int appointNum;
        private int role;
        /**
         * Compared with the LIVE_NOT_STARTED, LIVE_LIVING and LIVE_FINISHED constants above.
         */
        private int liveStatus;
        private boolean isOrder;
        /**
         * Gson reads the JSON key "records" into this field, whatever the Java name.
         */
        @SerializedName("records")
        private List<BokeccLiveReplayInfo.RecordsBean> recordsBeanList;
        private LiveTestTopicBean liveTestTopicBean;
        private String surl;
        private String stitle;
        private String sdesc;

        /**
         * Set on the app side from the page's imgBasePath.
         */
        public String baseUrl;
        private TeachCastStatus teachCastStatus;
        /**
         * False until setMonthLastItem marks the last lesson of a month.
         */
        private boolean monthLastItem;
        /**
         * Every instance starts as a lesson row; within this class only monthDivider changes it.
         */
        private int itemType = TYPE_LIVE;

        /**
         * A divider row for the month of this start time.
         */
        public static LiveItemBean monthDivider(long startTime) {
            // The divider holds only itemType and startTime; every other field keeps its default
            // (null, 0 or false), so code that draws a divider should read only startTime.
            final LiveItemBean divider = new LiveItemBean();
            divider.itemType = TYPE_MONTH_DIVIDER;
            divider.startTime = startTime;
            return divider;
        }

        @Override
        public int getItemType() {
            // Either TYPE_LIVE or TYPE_MONTH_DIVIDER for objects built here.
            return itemType;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getTeacherImg() {
            return teacherImg;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getAddress() {
            return address;
        }

        public boolean isHasPermission() {
            return hasPermission;
        }

        public String getRecommendEverstarPriceId() {
            return recommendEverstarPriceId;
        }

        public int getAppointNum() {
            return appointNum;
        }

        public int getRole() {
            return role;
        }

        public int getLiveStatus() {
            return liveStatus;
        }

        public boolean isOrder() {
            return isOrder;
        }

        public List<BokeccLiveReplayInfo.RecordsBean> getRecordsBeanList() {
            return recordsBeanList;
        }

        public LiveTestTopicBean getLiveTestTopicBean() {
            return liveTestTopicBean;
        }

        public String getSurl() {
            return surl;
        }

        public String getStitle() {
            return stitle;
        }

        public String getSdesc() {
            return sdesc;
        }

        public TeachCastStatus getTeachCastStatus() {
            return teachCastStatus;
        }

        public void setTeachCastStatus(TeachCastStatus teachCastStatus) {
            this.teachCastStatus = teachCastStatus;
        }

        public boolean isMonthLastItem() {
            return monthLastItem;
        }

        public void setMonthLastItem(boolean monthLastItem) {
            this.monthLastItem = monthLastItem;
        }
    }

    /**
     * The in-class test of a finished lesson.
     */
    public static class LiveTestTopicBean {
    }
}
