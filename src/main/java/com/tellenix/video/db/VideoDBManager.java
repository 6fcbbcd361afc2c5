/*
 * Stores the last playback position of each video in one SQLite table keyed by video id, with each
 * row also carrying its chapter id. A process-wide instance is created by init and returned by
 * getInstance, which yields null until init has run. Saving replaces any earlier row for the same
 * video id and then pushes that chapter's id to a subject. Observers of observeChangedChapters
 * therefore learn which chapter to read again through queryVideoPlayInfoListsByChapterId.
 */
package com.tellenix.video.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tellenix.video.model.VideoPlayInfoBean;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 本地视频播放记录数据库
 */
public class VideoDBManager extends SQLiteOpenHelper {

    private static final String TABLE = "video_play_info";

    /**
     * Stays null until init runs, and a second init replaces it with a new helper.
     */
    private static VideoDBManager instance;

    /**
     * A PublishSubject replays nothing, so a subscriber sees only the chapters saved after it
     * subscribed.
     */
    private final PublishSubject<Collection<String>> chapterChanges = PublishSubject.create();

    private VideoDBManager(Context context) {
        super(context, "video_record.db", null, 1);
    }

    /**
     * Called once at application start.
     */
    public static synchronized void init(Context context) {
        // The application context is kept so that this long-lived singleton holds no reference to
        // the caller's activity.
        instance = new VideoDBManager(context.getApplicationContext());
    }

    public static synchronized VideoDBManager getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Making video_id the primary key is what lets replace in saveVideoPlayInfo overwrite a
        // video's earlier record instead of adding a second one.
        db.execSQL("CREATE TABLE " + TABLE + " (video_id TEXT PRIMARY KEY, chapter_id TEXT NOT NULL,"
                + " position INTEGER NOT NULL, update_time INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The chapter's records, by video id.
     */
    public Map<String, VideoPlayInfoBean> queryVideoPlayInfoListsByChapterId(String chapterId) {
        final Map<String, VideoPlayInfoBean> result = new HashMap<>();
        // Reads every column of the rows for this chapter, in no set order; an unknown chapter
        // gives an empty map.
        final Cursor cursor = getReadableDatabase().query(TABLE, null, "chapter_id = ?", new String[]{chapterId}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                final VideoPlayInfoBean bean = new VideoPlayInfoBean(
                        cursor.getString(cursor.getColumnIndexOrThrow("video_id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("chapter_id")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("position")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("update_time")));
                // Video id is unique in the table, so no map entry is overwritten here.
                result.put(bean.getVideoId(), bean);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Keeps one record per video, the last saved, and tells the observers which chapter changed.
     */
    public void saveVideoPlayInfo(VideoPlayInfoBean bean) {
        final ContentValues values = new ContentValues();
        values.put("video_id", bean.getVideoId());
        values.put("chapter_id", bean.getChapterId());
        values.put("position", bean.getPosition());
        values.put("update_time", bean.getUpdateTime());
        // replace removes any row with the same video_id before inserting, so a video saved under
        // a new chapter is no longer listed under its old one.
        getWritableDatabase().replace(TABLE, null, values);
        // Observers are called on the saving thread after the write, with a set holding just this
        // chapter id.
        chapterChanges.onNext(Collections.singleton(bean.getChapterId()));
    }

    public Observable<Collection<String>> observeChangedChapters() {
        return chapterChanges.asObservable();
    }
}
