package com.tellenix.contract;

import android.content.Context;

import com.tellenix.contract.topicentity.TopicUnit;
import com.tellenix.contract.topicentity.topicinfo.TopicRecord;

import java.util.List;

/**
 * 题库数据: the topic units, chapters and answer records of the local topic database, and the
 * answer pages. The database is filled from the server for the current user and product; each
 * change is told by the local broadcast {@link #ACTION_TOPIC_RESOURCE_CHANGE}.
 */
public interface ITopicDataBridge {

    String ACTION_TOPIC_RESOURCE_CHANGE = "topic_resource_change";

    /**
     * 0 章节练习, 1 模拟试题, 2 历年真题
     */
    int TYPE_CHAPTER_PRACTICE = 0;
    int TYPE_PRACTICE_TEST = 1;
    int TYPE_PAST_EXAM_PAPERS = 2;

    /**
     * The units of this type, in order: chapter practice units hold their chapters in sections,
     * the others their tests; each child carries the user's latest record, if any.
     */
    List<TopicUnit> getTopicUnit(Context context, String username, int type, String productType);

    /**
     * 免费答题页
     */
    void startFreeTopicPage(Context context, int chapterId, String chapterName, String unitName);

    /**
     * VIP答题页
     */
    void startVipTopicPage(Context context, int chapterId, String chapterName, String unitName);

    /**
     * How many topics the chapter (or test) holds, 0 when it is not known.
     */
    int getCurrentChapterTopicNum(Context context, int chapterId);

    /**
     * The user's record of the chapter, or null.
     */
    TopicRecord getVipCurrtChapterDoTopicInfo(Context context, String username, String chapterId);

    /**
     * The topic library VIP price of the product as the server gives it, the JSON
     * {"price": {"id": 31, "price": 200.0, "discount": 85}} ("null" for a product without one), or
     * null when it cannot be had. Blocks: call it off the main thread.
     */
    String getPriceResult(Context context, String productType);
}
