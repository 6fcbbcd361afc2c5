package com.qmuiteam.qmui.widget.roundwidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * STAND-IN for QMUI's QMUIRoundButton (not served here): a button on a round-cornered
 * QMUIRoundButtonDrawable that keeps the colour of the layout's background, and that can turn
 * half transparent while pressed.
 */
public class QMUIRoundButton extends Button {

    private boolean changeAlphaWhenPress;

    public QMUIRoundButton(Context context) {
        this(context, null);
    }

    public QMUIRoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        final QMUIRoundButtonDrawable drawable = new QMUIRoundButtonDrawable();
        final Drawable background = getBackground();
        drawable.setBgData(background instanceof ColorDrawable
                ? ColorStateList.valueOf(((ColorDrawable) background).getColor())
                : ColorStateList.valueOf(0xFF1E88E5));
        drawable.setCornerRadius(getResources().getDisplayMetrics().density * 16);
        setBackground(drawable);
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        this.changeAlphaWhenPress = changeAlphaWhenPress;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (changeAlphaWhenPress) {
            setAlpha(pressed ? 0.5f : 1f);
        }
    }
}
