package tellenix.bokecc.livereplay;

import android.view.Surface;

import com.bokecc.sdk.mobile.live.widget.DocView;

/**
 * Hosts both the video surface and the document view. Which of the two fills the large window is
 * switched by onWindowStateChange.
 */
public interface IVideoAndDocContainerView {

    /**
     * 窗口切换机制
     *
     * @param pptAsWindow true 切换为PPT为一个大窗口，false 切换为视频为一个大窗口
     */
    void onWindowStateChange(boolean pptAsWindow);

    /**
     * 视频尺寸改变
     *
     * @param width
     * @param height
     */
    void onVideoSizeChange(int width, int height);

    /**
     * 全屏/非全屏机制
     *
     * @param fullScreen
     */
    void onFullScreenChange(boolean fullScreen);

    /**
     * 控制ppt view是否可见
     *
     * @param visible true可见，false不可见
     */
    void onSetPptVisible(boolean visible);

    /**
     * 控制video view是否可见
     *
     * @param visible true可见，false不可见
     */
    void onSetVideoVisible(boolean visible);

    /**
     * 获取视频Surface
     *
     * @param callback surface获取监听
     */
    void getSurface(SurfaceCallback callback);

    /**
     * 视频Surface监听
     */
    public interface SurfaceCallback {
        /**
         * Called once the surface exists, so playback should wait for this callback instead of
         * needing a surface immediately.
         */
        void onReady(Surface surface);
    }

    DocView getDocView();
}
