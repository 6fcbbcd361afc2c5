package com.tellenix.contract;

import android.content.Context;

import rx.Single;

/**
 * 分享: shares through the share SDK, tells the result to the callback registered under the share's
 * key, and keeps the share records that unlock topic units.
 */
public interface IShareComponent {

    interface ShareCallback {
        void onComplete();

        void onCancel();

        void onError();
    }

    /**
     * Opens the share with this content; the result goes to the callback registered under key.
     * imageUrl and platform may be null (the app's icon, the user picks the platform).
     */
    void share(Context context, String key, String title, String summary, String url, String imageUrl, String platform);

    void registerCallback(String key, ShareCallback callback);

    void unRegisterCallback(Context context, String key);

    /**
     * The page a unit's share links to.
     */
    String getShareChapterUrl(String extsurl);

    /**
     * Records on the server that the user shared the unit, which from then on gives it unlocked to
     * that user; emits on the main thread.
     */
    Single<Boolean> uploadShareRecord(Context context, String chapterId, String username, String productType);

    /**
     * Counts one more share (or follow) of the unit by the user on this device, which unlocks the
     * unit for the user in the local topic data.
     */
    void plusShareCount(Context context, String username, String productType, String unitId);

    /**
     * Whether the user has followed the official account (kept on this device).
     */
    boolean getFollowGongzhongHaoRecord(Context context, String username);

    void saveFollowGongzhongHaoRecord(Context context, String username);
}
