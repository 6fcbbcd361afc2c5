package com.tellenix.ui.dialog;

import android.support.v4.app.DialogFragment;

import com.tellenix.util.rx.SubscriptionHelper;

/**
 * Base of the app's dialogs: the subscriptions added to getSubscriptionHelper() end with the
 * dialog.
 */
public class BaseDialog extends DialogFragment {

    private final SubscriptionHelper subscriptionHelper = new SubscriptionHelper();

    public SubscriptionHelper getSubscriptionHelper() {
        return subscriptionHelper;
    }

    @Override
    public void onDestroy() {
        subscriptionHelper.cancelAll();
        super.onDestroy();
    }
}
