package tellenix.bokercc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * TextureView for the video: once the video size is known it keeps the video's aspect ratio inside
 * the space it is given.
 */
public class PokerccTextureView extends TextureView {
    private int videoWidth, videoHeight;

    public PokerccTextureView(Context context) {
        this(context, null);
    }

    public PokerccTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // fit the video inside width x height
            if ((long) videoWidth * height > (long) width * videoHeight) {
                height = (int) ((long) width * videoHeight / videoWidth);
            } else {
                width = (int) ((long) height * videoWidth / videoHeight);
            }
        }
        setMeasuredDimension(width, height);
    }
}
