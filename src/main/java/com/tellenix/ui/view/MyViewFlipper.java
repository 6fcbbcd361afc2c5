package com.tellenix.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * A ViewFlipper that asks its listener to fill the child it has just flipped away from, so a few
 * children can show a longer list.
 */
public class MyViewFlipper extends ViewFlipper {

    public interface FlipListener {
        /**
         * @param viewIndex the child to fill, from 1
         */
        void bindFlipperItem(int viewIndex);
    }

    private FlipListener flipListener;

    public MyViewFlipper(Context context) {
        super(context);
    }

    public MyViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlipListener(FlipListener flipListener) {
        this.flipListener = flipListener;
    }

    @Override
    public void showNext() {
        int previous = getDisplayedChild();
        super.showNext();
        if (flipListener != null) {
            flipListener.bindFlipperItem(previous + 1);
        }
    }
}
