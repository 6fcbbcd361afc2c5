package tellenix.bokecc.livereplay;

import android.support.annotation.IntRange;

/**
 * 底部控制layout
 */
public interface IPlayerController {

    /**
     * 显示状态控制，播放/暂停
     *
     * @param isPlay
     */
    void onShowPlaying(boolean isPlay);

    /**
     * 播放进度
     *
     * @param progress
     * @param maxProgress
     */
    void onProgressChange(long progress, long maxProgress);

    /**
     * 全屏/非全屏状态
     *
     * @param fullScreen
     */
    void onFullScreenChange(boolean fullScreen);

    /**
     * 是否可以点击切换PPT窗口大小的按钮
     *
     * @param enable
     */
    void onPptEnable(boolean enable);

    /**
     * 是否可以点击切换视频窗口的按钮
     *
     * @param enable
     */
    void onVideoEnable(boolean enable);

    /**
     * 控制layout升起、降落
     */
    void onHideOrShowController();

    /**
     * 显示直播间标题
     *
     * @param title
     */
    void onShowTitle(String title);

    /**
     * 控制播放中的layout是否可点击，在登陆中、视频预览中不可操作
     *
     * @param enable 控制layout是否可点击
     */
    void onControllerEnable(boolean enable);

    /**
     * 控制视频切换按钮是否可见
     *
     * @param visible
     */
    void onSetVideoSwitchVisible(boolean visible);

    /**
     * 控制PPT切换按钮是否可见
     *
     * @param visible
     */
    void onSetPptSwitchVisible(boolean visible);

    /**
     * 显示当前播放速度
     *
     * @param speed
     */
    void onShowCurrentSpeed(float speed);

    /**
     * 全屏，非全屏点击
     */
    interface PlayerControllerClickListener {
        /**
         * 返回
         */
        void onBackClick();

        /**
         * 播放、暂停点击
         */
        void onPlayOrPauseClick();

        /**
         * 切换横竖屏点击
         */
        void onOrientationClick();

        /**
         * seekbar改变
         */
        void onSeek(@IntRange(from = 0, to = 100) int progress);

        /**
         * 窗口切换点击
         */
        void onWindowSwitchClick();

        /**
         * 视频切换点击
         */
        void onVideoSwitchClick();

        /**
         * PPT切换点击
         */
        void onPptSwitchClick();

        /**
         * 倍数改变
         */
        void onPlaybackSpeedClick(float speed);
    }

}
