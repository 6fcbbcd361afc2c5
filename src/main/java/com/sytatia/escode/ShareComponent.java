/*
 * Runs shares through the share SDK and passes each outcome to the callback registered under the
 * share's key, uploads share records to the server as an Rx Single, and keeps share counts in
 * TopicDatabase and follow flags in SharedPreferences. Callers register a callback for a key
 * before sharing and unregister it when done; a result arriving for a key with no callback is
 * dropped.
 */
package com.sytatia.escode;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.tellenix.contract.IShareComponent;
import com.tellenix.share.ShareSdkStandIn;
import com.tellenix.shell_basic.remote.IESApiService;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Shares through the share SDK and records shares on the server; the share counts (which unlock a
 * unit for the user in the local topic data) and the follow records stay on this device.
 */
@Singleton
public class ShareComponent implements IShareComponent {

    private static final String PREFS = "share_records";

    private final IESApiService apiService;
    private final TopicDatabase topicDatabase;
    /**
     * Keyed by the caller's share key; one callback per key, and a second registration under the
     * same key replaces the first.
     */
    private final Map<String, ShareCallback> callbacks = new HashMap<>();

    @Inject
    public ShareComponent(IESApiService apiService, TopicDatabase topicDatabase) {
        this.apiService = apiService;
        this.topicDatabase = topicDatabase;
    }

    @Override
    public void share(Context context, final String key, String title, String summary, String url, String imageUrl, String platform) {
        ShareSdkStandIn.share(context, title, summary, url, imageUrl, platform, new ShareSdkStandIn.Listener() {
            @Override
            public void onComplete() {
                // The callback is looked up when the SDK reports, not when share was called, so
                // whatever is registered under the key at that moment receives the outcome.
                final ShareCallback callback = callbacks.get(key);
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onCancel() {
                final ShareCallback callback = callbacks.get(key);
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError() {
                final ShareCallback callback = callbacks.get(key);
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    @Override
    public void registerCallback(String key, ShareCallback callback) {
        callbacks.put(key, callback);
    }

    @Override
    public void unRegisterCallback(Context context, String key) {
        callbacks.remove(key);
    }

    @Override
    public String getShareChapterUrl(String extsurl) {
        // A null or empty link falls back to the app's default share page.
        return TextUtils.isEmpty(extsurl) ? "http://www.exam-books.example/app/share.html" : extsurl;
    }

    @Override
    public Single<Boolean> uploadShareRecord(Context context, String chapterId, String username, String productType) {
        // toSingle makes the stream fail unless the service emits exactly one result; the call
        // runs on the io scheduler and its result or error is delivered on the main thread.
        return apiService.uploadShareRecord(chapterId, username, productType)
                .map(new Func1<JsonObject, Boolean>() {
                    @Override
                    public Boolean call(JsonObject result) {
                        // A missing or false success field fails the Single with this exception,
                        // so callers see a kept record as true and anything else as an error.
                        if (!result.has("success") || !result.get("success").getAsBoolean()) {
                            throw new IllegalStateException("share record not kept");
                        }
                        return true;
                    }
                })
                .toSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void plusShareCount(Context context, String username, String productType, String unitId) {
        // Once a unit's count is above zero, TopicDatabase.queryUnits reports it as no longer
        // needing a share.
        topicDatabase.plusShareCount(username, productType, unitId);
    }

    @Override
    public boolean getFollowGongzhongHaoRecord(Context context, String username) {
        // One flag per user in the share_records file, e.g. username "u1" is kept as follow_u1;
        // false until saved.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("follow_" + username, false);
    }

    @Override
    public void saveFollowGongzhongHaoRecord(Context context, String username) {
        // apply writes to disk in the background, but the new value is visible to the getter at
        // once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("follow_" + username, true).apply();
    }
}
