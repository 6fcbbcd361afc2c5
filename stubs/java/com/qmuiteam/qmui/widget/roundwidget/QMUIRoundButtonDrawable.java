package com.qmuiteam.qmui.widget.roundwidget;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;

/**
 * STAND-IN for QMUI's round button background (not served here): a rounded rectangle filled with
 * a colour list.
 */
public class QMUIRoundButtonDrawable extends GradientDrawable {

    public void setBgData(ColorStateList colors) {
        setColor(colors);
    }
}
