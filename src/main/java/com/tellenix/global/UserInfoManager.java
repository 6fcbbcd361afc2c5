/*
 * Keeps the current user in a BehaviorSubject that always has a value, saving it to preferences on
 * every change. A fresh install starts as a guest with an empty id and the nickname 游客.
 * setUserInfo saves the user and then emits it, and getUserInfo, getUserId and isLogin read the
 * subject's latest value.
 */
package com.tellenix.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tellenix.contract.communicate.IUserInfoManager;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * 当前用户: a guest until the login sets a user; kept in preferences across restarts.
 */
public class UserInfoManager implements IUserInfoManager {

    private static final String PREFS = "user_info";

    private static UserInfoManager instance;

    private final SharedPreferences preferences;
    private final BehaviorSubject<IUserInfo> userSubject;

    private UserInfoManager(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Starts the subject with the saved user, or the guest defaults, so getValue has a value
        // even before any login.
        userSubject = BehaviorSubject.<IUserInfo>create(new UserInfo(preferences.getString("user_id", ""),
                preferences.getString("username", ""), preferences.getString("nick_name", "游客")));
    }

    /**
     * Called once at application start; reads the saved user.
     */
    public static synchronized void init(Context context) {
        instance = new UserInfoManager(context.getApplicationContext());
    }

    public static synchronized UserInfoManager getInstance() {
        return instance;
    }

    @Override
    public IUserInfo getUserInfo() {
        // Returns the value most recently passed to setUserInfo, or the one read at start-up.
        return userSubject.getValue();
    }

    public String getUserId() {
        return getUserInfo().getUserId();
    }

    /**
     * Signed in means a non-empty user id, so setting a user with an empty id makes this false.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(getUserId());
    }

    /**
     * Writes all three fields before emitting; the write is applied in the background.
     */
    public void setUserInfo(UserInfo userInfo) {
        preferences.edit()
                .putString("user_id", userInfo.getUserId())
                .putString("username", userInfo.getUsername())
                .putString("nick_name", userInfo.getNickName())
                .apply();
        userSubject.onNext(userInfo);
    }

    /**
     * Each subscriber first gets the current user, then every user set after it.
     */
    public Observable<IUserInfo> observeUserInfo() {
        return userSubject.asObservable();
    }

    public static class UserInfo implements IUserInfo {
        private final String userId;
        private final String username;
        private final String nickName;

        public UserInfo(String userId, String username, String nickName) {
            this.userId = userId;
            this.username = username;
            this.nickName = nickName;
        }

        @Override
        public String getUserId() {
            return userId;
        }

        @Override
        public String getUsername() {
            return username;
        }

        @Override
        public String getNickName() {
            return nickName;
        }
    }
}
