/*
 * Stores and reads answer records as JSON in private preferences. Each record sits under one key,
 * so a save overwrites the earlier record for the same user, kind and id.
 */
package com.tellenix.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.enumerate.DoTopicInfoSerializeType;

/**
 * The users' do-topic records, kept in preferences by user, kind and id.
 */
public class DoTopicInfoManager {

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    DoTopicInfoManager(Context context) {
        preferences = context.getSharedPreferences("do_topic_info", Context.MODE_PRIVATE);
    }

    private static String key(String userId, DoTopicInfoSerializeType type, String id) {
        // Example: user u1, kind EXTRACT and id 42 give the key u1/EXTRACT/42. A guest's empty
        // user id gives /EXTRACT/42.
        return userId + "/" + type.name() + "/" + id;
    }

    /**
     * The record, or null when there is none.
     */
    public DoTopicInfo getDoTopicInfo(String userId, DoTopicInfoSerializeType type, String id) {
        String json = preferences.getString(key(userId, type, id), null);
        return json == null ? null : gson.fromJson(json, DoTopicInfo.class);
    }

    public void saveDoTopicInfo(String userId, DoTopicInfoSerializeType type, String id, DoTopicInfo doTopicInfo) {
        // apply saves in the background, but a get made right after already returns the new value.
        preferences.edit().putString(key(userId, type, id), gson.toJson(doTopicInfo)).apply();
    }
}
