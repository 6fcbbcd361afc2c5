package com.tellenix.contract;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Opens a link (an ad's, a message's) the way the app handles it; ARouter finds it as a provider.
 */
public interface IESUriHandler extends IProvider {

    void start(Context context, String uri);
}
