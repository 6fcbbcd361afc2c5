package com.bokecc.sdk.mobile.push.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * STAND-IN for the CC push SDK's camera preview (a camera is a device, not had here): it shows a
 * plain picture of the camera in use, the front one in one colour and the back one in another,
 * lighter with beauty on, and nothing while no preview runs.
 */
public class DWTextureView extends View {

    private boolean previewing;
    private boolean frontCamera = true;
    private boolean beauty;

    public DWTextureView(Context context) {
        this(context, null);
    }

    public DWTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCamera(boolean previewing, boolean frontCamera, boolean beauty) {
        this.previewing = previewing;
        this.frontCamera = frontCamera;
        this.beauty = beauty;
        postInvalidate();
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (previewing) {
            final int color = frontCamera ? Color.rgb(70, 90, 140) : Color.rgb(60, 120, 80);
            canvas.drawColor(beauty ? blend(color) : color);
        }
    }

    private static int blend(int color) {
        return Color.rgb((Color.red(color) + 255) / 2, (Color.green(color) + 255) / 2, (Color.blue(color) + 255) / 2);
    }
}
