/*
 * Holds one question-bank unit as plain data: its name, the share or follow conditions that unlock
 * it, and two lists, one of chapters and one of tests. Each chapter or test carries its question
 * count, the user's answer record and a flag for the item answered last. That flag is set after
 * construction rather than passed in.
 */
package com.tellenix.contract.topicentity;

import com.tellenix.contract.topicentity.topicinfo.TopicRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 题库单元: a group of chapters (chapter practice) or of tests. A unit that needs sharing stays
 * locked for a non-VIP user until the user shares (sharetype 0) or follows the official account
 * (sharetype 1).
 */
public class TopicUnit {
    private int id;
    private String name;
    private boolean needShare;
    /**
     * Read with needShare; the class comment gives the values 0 and 1, but the setter accepts any
     * int.
     */
    private int sharetype;
    private String extName;
    private String extsdesc;
    private String extsurl;
    private String gongzhonghao;
    /**
     * Both lists start empty and have no setters. getSections and getTests return these lists
     * themselves, so a unit is filled by adding to them, and a change made through one caller is
     * seen by every holder of the unit.
     */
    private List<TopicChapter> sections = new ArrayList<>();
    private List<Test> tests = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isNeedShare() {
        return needShare;
    }

    public void setNeedShare(boolean needShare) {
        this.needShare = needShare;
    }

    public int getSharetype() {
        return sharetype;
    }

    public void setSharetype(int sharetype) {
        this.sharetype = sharetype;
    }

    /**
     * Where to share, e.g. 微信朋友圈
     */
    public String getExtName() {
        return extName;
    }

    public void setExtName(String extName) {
        this.extName = extName;
    }

    public String getExtsdesc() {
        return extsdesc;
    }

    public void setExtsdesc(String extsdesc) {
        this.extsdesc = extsdesc;
    }

    public String getExtsurl() {
        return extsurl;
    }

    public void setExtsurl(String extsurl) {
        this.extsurl = extsurl;
    }

    /**
     * The official account to follow.
     */
    public String getGongzhonghao() {
        return gongzhonghao;
    }

    public void setGongzhonghao(String gongzhonghao) {
        this.gongzhonghao = gongzhonghao;
    }

    public List<TopicChapter> getSections() {
        return sections;
    }

    public List<Test> getTests() {
        return tests;
    }

    /**
     * 章节
     */
    public static class TopicChapter {
        private int id;
        private String name;
        private String parentName;
        private int topicNum;
        /**
         * The user's answer record for this chapter, stored exactly as the constructor receives
         * it.
         */
        private TopicRecord doTopicInfo;
        private boolean lastTopicRecord;

        /**
         * lastTopicRecord is not a constructor argument: it starts false until setLastTopicRecord
         * is called.
         */
        public TopicChapter(int id, String name, String parentName, int topicNum, TopicRecord doTopicInfo) {
            this.id = id;
            this.name = name;
            this.parentName = parentName;
            this.topicNum = topicNum;
            this.doTopicInfo = doTopicInfo;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * The unit's name.
         */
        public String getParentName() {
            return parentName;
        }

        public int getTopicNum() {
            return topicNum;
        }

        public TopicRecord getDoTopicInfo() {
            return doTopicInfo;
        }

        /**
         * True for the chapter answered last.
         */
        public boolean isLastTopicRecord() {
            return lastTopicRecord;
        }

        public void setLastTopicRecord(boolean lastTopicRecord) {
            this.lastTopicRecord = lastTopicRecord;
        }
    }

    /**
     * 试卷
     */
    public static class Test {
        private int id;
        private String name;
        private int topicNum;
        private TopicRecord doTopicInfo;
        private boolean lastTopicRecord;

        /**
         * Built like TopicChapter but without parentName; lastTopicRecord likewise starts false
         * until it is set.
         */
        public Test(int id, String name, int topicNum, TopicRecord doTopicInfo) {
            this.id = id;
            this.name = name;
            this.topicNum = topicNum;
            this.doTopicInfo = doTopicInfo;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getTopicNum() {
            return topicNum;
        }

        public TopicRecord getDoTopicInfo() {
            return doTopicInfo;
        }

        public boolean isLastTopicRecord() {
            return lastTopicRecord;
        }

        public void setLastTopicRecord(boolean lastTopicRecord) {
            this.lastTopicRecord = lastTopicRecord;
        }
    }
}
