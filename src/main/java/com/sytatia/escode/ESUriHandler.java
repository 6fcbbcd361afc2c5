/*
 * Registered with ARouter under a path, it opens a URI string with whatever activity handles
 * ACTION_VIEW for it.
 */
package com.sytatia.escode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tellenix.contract.IESUriHandler;

/**
 * Opens a link with the page of the system that views it.
 */
@Route(path = "/app/uriHandler")
public class ESUriHandler implements IESUriHandler {

    @Override
    public void init(Context context) {
    }

    @Override
    public void start(Context context, String uri) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
