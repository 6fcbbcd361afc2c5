/*
 * States the replay page can show: loading live info, login, playing, playing error, completion
 * and a mobile-data notice. StateViewClickListener covers the retry, re-login and
 * allow-mobile-data buttons that these states offer.
 */
package tellenix.bokecc.livereplay;

/**
 * 操作页面状态
 */
public interface IStateView {
    /**
     * 正在获取直播信息
     */
    void onShowLoading();

    /**
     * 获取直播信息错误，请重试
     *
     * @param errorMessage
     */
    void onShowLoginError(String errorMessage);

    /**
     * 正在登陆
     */
    void onShowLogging(String text);

    /**
     * 正在播放
     */
    void onShowPlaying();

    /**
     * 播放出错
     */
    void onShowPlayingError(String errorMessage);

    /**
     * 播放完成
     */
    void onShowComplete();

    /**
     * 网络提醒
     */
    void onShowNoticeMobileNet();

    interface StateViewClickListener {
        /**
         * 播放失败，请重试
         */
        void onReplayClick();

        /**
         * 登陆失败，请重试
         */
        void onReLoginClick();

        /**
         * 允许使用流量，继续播放
         */
        void onPermitMobileNetClickPlay();
    }
}
