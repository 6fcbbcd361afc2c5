package com.tellenix.contract.communicate;

/**
 * The user signed in, or the guest.
 */
public interface IUserInfoManager {

    interface IUserInfo {
        String getUserId();

        String getUsername();

        String getNickName();
    }

    IUserInfo getUserInfo();
}
