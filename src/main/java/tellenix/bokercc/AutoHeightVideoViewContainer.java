/*
 * A FrameLayout that rewrites the height measure spec before normal measuring. In the normal
 * layout the height is fixed at nine sixteenths of the offered width, and in full screen it is
 * fixed at the height the parent offers. setFullscreen switches between the two modes and asks for
 * a new layout.
 */
package tellenix.bokercc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Video container whose height follows its width (16:9) in the normal layout, and which takes the
 * whole space its parent gives in full screen.
 */
public class AutoHeightVideoViewContainer extends FrameLayout {
    private boolean fullscreen;

    public AutoHeightVideoViewContainer(Context context) {
        this(context, null);
    }

    public AutoHeightVideoViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        // Without a new layout pass, the old height would remain until something else triggered
        // measuring.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fullscreen) {
            // An UNSPECIFIED spec carries no usable size, so the parent's spec is passed on
            // unchanged.
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
            }
        } else if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // Integer division rounds down, so a width of 1080 gives 1080 * 9 / 16 = 607.
            int height = MeasureSpec.getSize(widthMeasureSpec) * 9 / 16;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
