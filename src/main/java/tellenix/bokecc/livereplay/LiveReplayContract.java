package tellenix.bokecc.livereplay;

import android.content.Context;
import android.support.annotation.IntRange;

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.widget.DocView;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseView;

import java.util.List;

/**
 * This is the contract between the replay view and its presenter, visible only within this
 * package.
 */
interface LiveReplayContract {

    /**
     * Extending IStateView means the view also shows the loading, login, playback, completion and
     * mobile-network states.
     */
    interface ILiveReplayView extends BaseView, IStateView {
        /**
         * 工具栏标题的回调
         *
         * @param title
         */
        void onShowTitle(String title);

        /**
         * 回调视频播放的Surface
         *
         * @param surfaceCallback
         */
        void getSurface(IVideoAndDocContainerView.SurfaceCallback surfaceCallback);

        /**
         * 暂停
         */
        void onShowPause();

        /**
         * 接收消息回调
         *
         * @param replayChatMessages
         */
        void onReceiveMessage(List<ReplayChatMsg> replayChatMessages);

        /**
         * 视频大小改变
         *
         * @param width
         * @param height
         */
        void onVideoSizeChange(int width, int height);

        /**
         * 该课程视频是否存在
         *
         * @param exists
         */
        void onVideoExistsChange(boolean exists);

        /**
         * 当前播放速度回调
         *
         * @param currentSpeed
         */
        void onShowCurrentSpeed(float currentSpeed);

        /**
         * 获取DocView
         */
        DocView getDocView();

        /**
         * 播放进度
         *
         * @param progress
         * @param maxProgress
         */
        void onProgressChange(long progress, long maxProgress);
    }


    /**
     * doSeek takes a percentage from 0 to 100, so 50 seeks to the middle. doPauseOrResume toggles
     * playback, while doPause and doResume each move in only one direction. LiveReplayDI binds
     * LiveReplayPresenter as the implementation.
     */
    abstract class AbsLiveReplayPresenter extends BaseFragmentPresenter<ILiveReplayView> {

        public AbsLiveReplayPresenter(Context context, ILiveReplayView view) {
            super(context, view);
        }

        /**
         * 执行登录（播放）操作
         *
         * @param ccId     cc账号id
         * @param roomId   课程直播间号
         * @param recordId 回放id
         * @param userId   用户id
         * @param nickName 昵称
         * @param certCode 密码
         */
        abstract void doLogin(String ccId, String roomId, String recordId, long userId,
                              String nickName, String certCode);

        /**
         * 暂停/继续播放
         */
        abstract void doPauseOrResume();

        /**
         * 切换音频
         */
        abstract void doCloseVideo();

        /**
         * 切换视频
         */
        abstract void doOpenVideo();

        /**
         * 视频播放进度seek
         * 单位百分比
         *
         * @param seek
         */
        abstract void doSeek(@IntRange(from = 0, to = 100) int seek);

        /**
         * 切换播放速度
         *
         * @param speed
         */
        abstract void doSetPlayBackSpeed(float speed);

        /**
         * 重新播放
         */
        abstract void doRetryPlay();

        /**
         * 只针对暂停操作
         */
        abstract void doPause();

        /**
         * 只针对继续播放操作
         */
        abstract void doResume();
    }

}
