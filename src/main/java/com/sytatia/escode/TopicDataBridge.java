/*
 * Serves topic units, chapter counts and answer records from TopicDatabase and opens topic pages
 * through ARouter. Its constructor subscribes to the user and product stream, so each emitted pair
 * triggers a blocking fetch on the io scheduler that replaces that user's and product's rows and,
 * on success, sends a local broadcast telling listeners to reload. Reads never touch the network
 * except getPriceResult, which fetches the price synchronously.
 */
package com.sytatia.escode;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.contract.topicentity.TopicUnit;
import com.tellenix.contract.topicentity.topicinfo.TopicRecord;
import com.tellenix.shell_basic.remote.IESApiService;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.ResponseBody;
import retrofit2.Response;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The topic data of the local database, which it fills from the server for each user and product.
 */
@Singleton
public class TopicDataBridge implements ITopicDataBridge {

    private static final String TAG = "TopicDataBridge";

    private final Context context;
    private final IESApiService apiService;
    private final TopicDatabase database;

    @Inject
    public TopicDataBridge(Context context, IESApiService apiService, IAppInfoBridge appInfoBridge, TopicDatabase database) {
        this.context = context;
        this.apiService = apiService;
        this.database = database;
        // Subscribed for the instance's whole life; observeOn(io) moves each update off the
        // emitting thread, since update blocks on the network.
        appInfoBridge.observeUserAndProduct()
                .observeOn(Schedulers.io())
                .subscribe(new Action1<Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo>>() {
                    @Override
                    public void call(Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo> pair) {
                        update(pair.first.getUsername(), pair.second.getProductType());
                    }
                });
    }

    /**
     * Fetches the user's topic data of the product into the database and tells the change; keeps
     * what was there when the server cannot be reached. Blocks.
     */
    private boolean update(String username, String productType) {
        try {
            // execute runs the request on the calling thread, which the io scheduler above
            // provides.
            final Response<JsonObject> response = apiService.getTopicData(productType, username).execute();
            if (!response.isSuccessful() || response.body() == null) {
                // An HTTP error or empty body keeps the stored data and sends no broadcast.
                return false;
            }
            database.replace(username, productType, response.body());
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "topic data of " + productType + " not updated", e);
            return false;
        }
        // Sent only after the new rows are committed, so a receiver that reloads sees them.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_TOPIC_RESOURCE_CHANGE));
        return true;
    }

    @Override
    public List<TopicUnit> getTopicUnit(Context context, String username, int type, String productType) {
        return database.queryUnits(username, type, productType);
    }

    @Override
    public void startFreeTopicPage(Context context, int chapterId, String chapterName, String unitName) {
        startTopicPage(context, "/topic/free", chapterId, chapterName, unitName);
    }

    @Override
    public void startVipTopicPage(Context context, int chapterId, String chapterName, String unitName) {
        startTopicPage(context, "/topic/vip", chapterId, chapterName, unitName);
    }

    /**
     * The free and vip pages get the same three extras; only the path differs.
     */
    private static void startTopicPage(Context context, String path, int chapterId, String chapterName, String unitName) {
        ARouter.getInstance().build(path)
                .withInt("chapterId", chapterId)
                .withString("chapterName", chapterName)
                .withString("unitName", unitName)
                .navigation(context);
    }

    @Override
    public int getCurrentChapterTopicNum(Context context, int chapterId) {
        // 0 when no chapter with that id is stored.
        return database.queryTopicNum(chapterId);
    }

    @Override
    public TopicRecord getVipCurrtChapterDoTopicInfo(Context context, String username, String chapterId) {
        // null when the user has no record for the chapter.
        return database.queryRecord(username, chapterId);
    }

    @Override
    public String getPriceResult(Context context, String productType) {
        try {
            final Response<ResponseBody> response = apiService.getTopicPrice(productType).execute();
            // Blocks the calling thread, so on Android it must run off the main thread; gives the
            // whole body as text, or null for an HTTP error, an empty body or an IO failure.
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
