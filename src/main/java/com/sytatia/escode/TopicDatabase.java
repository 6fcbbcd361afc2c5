/*
 * Stores the server's topic data in SQLite and rebuilds TopicUnit lists from it. replace swaps in
 * a user's and product's units and chapters and the user's answer records in one transaction; the
 * query methods read them back in the server's order, attach each chapter's record, and clear a
 * unit's share lock once the user has a share counted for it in topic_share, which only
 * plusShareCount writes and replace leaves untouched.
 */
package com.sytatia.escode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.topicentity.TopicUnit;
import com.tellenix.contract.topicentity.topicinfo.TopicRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * 本地题库数据库: units per user and product (a unit's share lock is the user's), their chapters or
 * tests per product, the users' answer records, and the shares counted on this device, which
 * unlock a unit for the user.
 */
@Singleton
public class TopicDatabase extends SQLiteOpenHelper {

    @Inject
    public TopicDatabase(Context context) {
        // Schema version 1; onUpgrade does nothing, so raising this number alone leaves the old
        // tables as they are.
        super(context, "topic.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // topic_unit has no primary key; replace deletes the user's and product's rows before
        // inserting them again.
        db.execSQL("CREATE TABLE topic_unit (username TEXT NOT NULL, product_type TEXT NOT NULL, unit_id INTEGER NOT NULL,"
                + " type INTEGER NOT NULL, sort INTEGER NOT NULL, name TEXT, need_share INTEGER NOT NULL,"
                + " share_type INTEGER NOT NULL, ext_name TEXT, exts_desc TEXT, exts_url TEXT, gongzhonghao TEXT)");
        db.execSQL("CREATE TABLE topic_chapter (product_type TEXT NOT NULL, unit_id INTEGER NOT NULL,"
                + " chapter_id INTEGER NOT NULL, sort INTEGER NOT NULL, name TEXT, topic_num INTEGER NOT NULL)");
        // The primary keys on topic_record and topic_share let db.replace overwrite a row with the
        // same key instead of adding a second.
        db.execSQL("CREATE TABLE topic_record (username TEXT NOT NULL, chapter_id TEXT NOT NULL,"
                + " done_num INTEGER NOT NULL, end_time INTEGER NOT NULL, PRIMARY KEY (username, chapter_id))");
        // unit_id is TEXT here though INTEGER in topic_unit, so lookups pass the id as a string,
        // e.g. unit 7 as "7".
        db.execSQL("CREATE TABLE topic_share (username TEXT NOT NULL, product_type TEXT NOT NULL, unit_id TEXT NOT NULL,"
                + " share_count INTEGER NOT NULL, PRIMARY KEY (username, product_type, unit_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Puts the server's topic data for the user and product in place of what was kept.
     */
    void replace(String username, String productType, JsonObject data) {
        final SQLiteDatabase db = getWritableDatabase();
        // Deletes and inserts commit together: an exception before setTransactionSuccessful makes
        // endTransaction roll back, leaving the old data.
        db.beginTransaction();
        try {
            // Chapters are cleared per product and records per user, matching how they are keyed
            // below.
            db.delete("topic_unit", "username = ? AND product_type = ?", new String[]{username, productType});
            db.delete("topic_chapter", "product_type = ?", new String[]{productType});
            db.delete("topic_record", "username = ?", new String[]{username});
            int unitSort = 0;
            // getAsJsonArray returns null for a missing units, records or chapters array, and
            // iterating it throws, which rolls the whole refresh back.
            for (JsonElement unitElement : data.getAsJsonArray("units")) {
                final JsonObject unit = unitElement.getAsJsonObject();
                final ContentValues values = new ContentValues();
                values.put("username", username);
                values.put("product_type", productType);
                values.put("unit_id", unit.get("id").getAsInt());
                values.put("type", unit.get("type").getAsInt());
                // sort keeps the server's order: units A, B, C get 0, 1, 2, and queries order by
                // it.
                values.put("sort", unitSort++);
                values.put("name", string(unit, "name"));
                // A missing or false needShare stores 0, and a missing sharetype stores 0.
                values.put("need_share", unit.has("needShare") && unit.get("needShare").getAsBoolean() ? 1 : 0);
                values.put("share_type", unit.has("sharetype") ? unit.get("sharetype").getAsInt() : 0);
                values.put("ext_name", string(unit, "extName"));
                values.put("exts_desc", string(unit, "extsdesc"));
                values.put("exts_url", string(unit, "extsurl"));
                values.put("gongzhonghao", string(unit, "gongzhonghao"));
                db.insert("topic_unit", null, values);
                // Chapter sort restarts at 0 for each unit, since chapters are always read per
                // unit.
                int chapterSort = 0;
                for (JsonElement chapterElement : unit.getAsJsonArray("chapters")) {
                    final JsonObject chapter = chapterElement.getAsJsonObject();
                    final ContentValues chapterValues = new ContentValues();
                    chapterValues.put("product_type", productType);
                    chapterValues.put("unit_id", unit.get("id").getAsInt());
                    chapterValues.put("chapter_id", chapter.get("id").getAsInt());
                    chapterValues.put("sort", chapterSort++);
                    chapterValues.put("name", string(chapter, "name"));
                    chapterValues.put("topic_num", chapter.get("topicNum").getAsInt());
                    db.insert("topic_chapter", null, chapterValues);
                }
            }
            for (JsonElement recordElement : data.getAsJsonArray("records")) {
                final JsonObject record = recordElement.getAsJsonObject();
                final ContentValues values = new ContentValues();
                values.put("username", username);
                values.put("chapter_id", record.get("chapterId").getAsString());
                values.put("done_num", record.get("doneNum").getAsInt());
                values.put("end_time", record.get("endTime").getAsLong());
                // replace rather than insert: two records for the same chapter leave only the
                // later one.
                db.replace("topic_record", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static String string(JsonObject object, String name) {
        // null for an absent or JSON-null field; other values go through getAsString, so a number
        // 5 becomes "5".
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    List<TopicUnit> queryUnits(String username, int type, String productType) {
        final SQLiteDatabase db = getReadableDatabase();
        // All of the user's records are loaded once and shared by every unit's chapters instead of
        // a query per chapter.
        final Map<String, TopicRecord> records = queryRecords(db, username);
        final List<TopicUnit> units = new ArrayList<>();
        final Cursor cursor = db.query("topic_unit", null, "username = ? AND product_type = ? AND type = ?",
                new String[]{username, productType, String.valueOf(type)}, null, null, "sort");
        try {
            while (cursor.moveToNext()) {
                final TopicUnit unit = new TopicUnit();
                unit.setId(cursor.getInt(cursor.getColumnIndexOrThrow("unit_id")));
                unit.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                // Locked only while flagged and no share is counted: need_share 1 with share count
                // 0 gives true, with count 1 gives false.
                unit.setNeedShare(cursor.getInt(cursor.getColumnIndexOrThrow("need_share")) != 0
                        && queryShareCount(db, username, productType, String.valueOf(unit.getId())) == 0);
                unit.setSharetype(cursor.getInt(cursor.getColumnIndexOrThrow("share_type")));
                unit.setExtName(cursor.getString(cursor.getColumnIndexOrThrow("ext_name")));
                unit.setExtsdesc(cursor.getString(cursor.getColumnIndexOrThrow("exts_desc")));
                unit.setExtsurl(cursor.getString(cursor.getColumnIndexOrThrow("exts_url")));
                unit.setGongzhonghao(cursor.getString(cursor.getColumnIndexOrThrow("gongzhonghao")));
                addChildren(db, productType, type, unit, records);
                units.add(unit);
            }
        } finally {
            cursor.close();
        }
        return units;
    }

    private static void addChildren(SQLiteDatabase db, String productType, int type, TopicUnit unit, Map<String, TopicRecord> records) {
        final Cursor cursor = db.query("topic_chapter", null, "product_type = ? AND unit_id = ?",
                new String[]{productType, String.valueOf(unit.getId())}, null, null, "sort");
        try {
            while (cursor.moveToNext()) {
                final int id = cursor.getInt(cursor.getColumnIndexOrThrow("chapter_id"));
                final String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                final int topicNum = cursor.getInt(cursor.getColumnIndexOrThrow("topic_num"));
                // Records are keyed by chapter id text, so chapter 12 takes the record stored as
                // "12", or null when the user has none.
                final TopicRecord record = records.get(String.valueOf(id));
                // Chapter practice fills sections and also gives each chapter its unit's name; any
                // other type fills tests.
                if (type == ITopicDataBridge.TYPE_CHAPTER_PRACTICE) {
                    unit.getSections().add(new TopicUnit.TopicChapter(id, name, unit.getName(), topicNum, record));
                } else {
                    unit.getTests().add(new TopicUnit.Test(id, name, topicNum, record));
                }
            }
        } finally {
            cursor.close();
        }
    }

    private static Map<String, TopicRecord> queryRecords(SQLiteDatabase db, String username) {
        final Map<String, TopicRecord> records = new HashMap<>();
        final Cursor cursor = db.query("topic_record", null, "username = ?", new String[]{username}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                records.put(cursor.getString(cursor.getColumnIndexOrThrow("chapter_id")), new TopicRecord(
                        cursor.getInt(cursor.getColumnIndexOrThrow("done_num")), cursor.getLong(cursor.getColumnIndexOrThrow("end_time"))));
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    private static int queryShareCount(SQLiteDatabase db, String username, String productType, String unitId) {
        final Cursor cursor = db.query("topic_share", new String[]{"share_count"}, "username = ? AND product_type = ? AND unit_id = ?",
                new String[]{username, productType, unitId}, null, null, null);
        try {
            // 0 when no row exists, so a unit the user never shared counts as 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    void plusShareCount(String username, String productType, String unitId) {
        final SQLiteDatabase db = getWritableDatabase();
        final ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("product_type", productType);
        values.put("unit_id", unitId);
        // Reads the stored count and writes it back one higher: the first call stores 1, the next
        // 2.
        values.put("share_count", queryShareCount(db, username, productType, unitId) + 1);
        db.replace("topic_share", null, values);
    }

    int queryTopicNum(int chapterId) {
        final Cursor cursor = getReadableDatabase().query("topic_chapter", new String[]{"topic_num"}, "chapter_id = ?",
                new String[]{String.valueOf(chapterId)}, null, null, null, "1");
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    TopicRecord queryRecord(String username, String chapterId) {
        // Loads every record of the user and picks one; null when the chapter has none.
        return queryRecords(getReadableDatabase(), username).get(chapterId);
    }
}
