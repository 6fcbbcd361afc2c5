package com.bokecc.sdk.mobile.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * STAND-IN for the CC (bokecc) SDK's DocView (not served here; drawing the lesson's slides is the
 * SDK's renderer): a plain light panel on which the replay shows the title of the current page.
 */
public class DocView extends TextView {
    public DocView(Context context) {
        this(context, null);
    }

    public DocView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#F2F2F2"));
        setTextColor(Color.parseColor("#333333"));
    }
}
