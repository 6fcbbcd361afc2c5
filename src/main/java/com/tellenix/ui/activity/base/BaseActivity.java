/*
 * Base activity that stores itself in mActivity and owns a SubscriptionHelper. Subclasses add Rx
 * subscriptions to the helper, and onDestroy cancels them all before the superclass teardown.
 */
package com.tellenix.ui.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tellenix.util.rx.SubscriptionHelper;

/**
 * Base of the app's activities: the subscriptions added to getOnDestoryCencelHelper() end with
 * the activity.
 */
public class BaseActivity extends AppCompatActivity {

    protected Activity mActivity;
    private final SubscriptionHelper onDestoryCencelHelper = new SubscriptionHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is already non-null for any code the superclass call
        // triggers.
        mActivity = this;
        super.onCreate(savedInstanceState);
    }

    public SubscriptionHelper getOnDestoryCencelHelper() {
        return onDestoryCencelHelper;
    }

    @Override
    protected void onDestroy() {
        onDestoryCencelHelper.cancelAll();
        super.onDestroy();
    }
}
