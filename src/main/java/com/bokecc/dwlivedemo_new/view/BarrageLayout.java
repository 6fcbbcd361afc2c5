/*
 * Flies each added message across the view from just past its right edge to just past its left
 * edge. Consecutive messages take rows 0 to 3 in turn, and each TextView is removed once its
 * flight has ended.
 */
package com.bokecc.dwlivedemo_new.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 弹幕: each chat message flies over the video from the right edge to the left one, in the next of
 * a few rows, and goes away when it has crossed.
 */
public class BarrageLayout extends FrameLayout {

    private static final int ROWS = 4;
    private static final long FLY_MILLIS = 8000;

    /**
     * Row for the next barrage, cycling 0, 1, 2, 3, 0.
     */
    private int nextRow;

    public BarrageLayout(Context context) {
        this(context, null);
    }

    public BarrageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addBarrage(CharSequence text) {
        final TextView barrage = new TextView(getContext());
        barrage.setText(text);
        barrage.setSingleLine();
        barrage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        barrage.setTextColor(Color.WHITE);
        barrage.setShadowLayer(2, 1, 1, Color.BLACK);
        final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Rows are 1.5 line heights apart, with integer arithmetic. With a line height of 20, row
        // 2 gets a top margin of 2 * 20 * 3 / 2 = 60.
        params.topMargin = nextRow * barrage.getLineHeight() * 3 / 2;
        nextRow = (nextRow + 1) % ROWS;
        addView(barrage, params);
        // Starts at the layout's width, just off screen on the right, and ends at minus the text's
        // measured width, so the whole line has left the screen. The same 8 s crossing means
        // longer lines move faster.
        final Animation fly = new TranslateAnimation(getWidth(), -barrage.getPaint().measureText(text.toString()), 0, 0);
        fly.setDuration(FLY_MILLIS);
        fly.setInterpolator(new LinearInterpolator());
        // Keeps the view at its end position until the posted removal runs, instead of snapping
        // back into sight.
        fly.setFillAfter(true);
        fly.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // not while drawing
                post(new Runnable() {
                    @Override
                    public void run() {
                        removeView(barrage);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        barrage.startAnimation(fly);
    }
}
