/*
 * Lets a host hand in a ViewPager, whose scroll state then switches pull-to-refresh on and off.
 */
package com.tellenix.contract.widget.swipe_refresh;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * SwipeRefreshLayout that does not start a refresh while a ViewPager inside it is being swiped
 * sideways.
 */
public class ESSwipeRefreshLayout extends SwipeRefreshLayout {

    public ESSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ESSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void fixScrollEventWithViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Refresh is enabled only while the pager is idle, so it is off during dragging
                // and settling.
                setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
            }
        });
    }
}
