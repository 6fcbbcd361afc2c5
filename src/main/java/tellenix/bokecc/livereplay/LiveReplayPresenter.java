/*
 * Plays back a recorded session. doLogin hands room and viewer data to ReplayManager, and the
 * login callback posts startPlay to the main thread. startPlay gives ReplayManager the listener,
 * player and document view, then starts it once the view supplies a Surface. Player listeners set
 * in onViewCreated update the view and set the error and complete flags that doSeek reads to
 * choose between seeking and restarting. After the first prepare a Timer polls progress, and SDK
 * events are posted through the main-thread handler to the view; onBeforeViewDestroy tears all of
 * this down.
 */
package tellenix.bokecc.livereplay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntRange;
import android.util.Log;
import android.view.Surface;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayListener;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayBroadCastMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class LiveReplayPresenter extends LiveReplayContract.AbsLiveReplayPresenter {

    private static final String TAG = "LiveReplayPresenter";

    private static final int DELAY_MILLIS = 300;

    @Inject
    LiveReplayPresenter(Context context, LiveReplayContract.ILiveReplayView view) {
        super(context, view);
    }

    /**
     * Receives login parameters in doLogin and replay parameters in startPlay, in that order, and
     * is stopped and destroyed in onBeforeViewDestroy.
     */
    private final ReplayManager dwLiveReplay = new ReplayManager();

    /**
     * <p/>
     * 处理回放事件回调
     * 需要在UI线程更新UI，因此需要handler
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * <p/>
     * 播放器
     * 需要传递给回放功能类使用
     */
    private final ReplayMediaPlayer mediaPlayer = new ReplayMediaPlayer();


    /**
     * Runs on the timer's own thread, so it only reads the player and posts the view update to the
     * handler; nothing is reported while paused, and a tick is skipped while position or duration
     * is negative.
     */
    private final TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
            if (mediaPlayer.isPlaying()) {
                final long currentPosition = mediaPlayer.getCurrentPosition();
                final long duration = mediaPlayer.getDuration();
                if (currentPosition < 0 || duration < 0) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getView().onProgressChange(currentPosition, duration);
                    }
                });
            }
        }
    };
    /**
     * A single background thread for progressTask; once cancelled in onBeforeViewDestroy it cannot
     * schedule tasks again.
     */
    private final Timer timer = new Timer("update progress");

    /**
     * <p/>
     * 回放事件回调
     */
    private final DWLiveReplayListener replayListener = new DWLiveReplayListener() {
        @Override
        public void onInitFinished() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onPageInfoList(final ArrayList<ReplayPageInfo> pageInfos) {
            Log.d(TAG, "onPageInfoList:" + pageInfos);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A null or empty list shows nothing; otherwise onShowTitle is called once per
                    // page in list order, so the last page's title is the one shown last.
                    if (CollectionUtils.isNotEmpty(pageInfos)) {
                        for (ReplayPageInfo pageInfo : pageInfos) {
                            getView().onShowTitle(pageInfo.getPageTitle());
                        }
                    }
                }
            });
        }

        @Override
        public void onChatMessage(final TreeSet<ReplayChatMsg> chatEntities) {
            Log.d(TAG, "onChatMessage:" + chatEntities);
            // Copied before posting into a list that keeps the set's sorted order, so the posted
            // runnable works on its own snapshot.
            final List<ReplayChatMsg> chatMessageList = new ArrayList<>(chatEntities);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getView().onReceiveMessage(chatMessageList);
                }
            });
        }

        @Override
        public void onException(final DWLiveException e) {
            Log.d(TAG, "onException:" + e);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final String errorMsg = ObjectUtils.defaultIfNull(e.getMessage(), "回放出错");
                    getView().onShowPlayingError(errorMsg);
                }
            });
        }

        @Override
        public void onPageChange(String docId, String docName, int pageIndex, int docTotalPage) {

        }

        @Override
        public void onQuestionAnswer(TreeSet<ReplayQAMsg> qaEntities) {

        }

        @Override
        public void onBroadCastMessage(ArrayList<ReplayBroadCastMsg> entities) {

        }
    };


    /**
     * <p/>
     * DWLive 登录回调
     * 登录成功后在此处开始视频播放
     */
    private final DWLiveReplayLoginListener dwLiveReplayLoginListener = new DWLiveReplayLoginListener() {
        @Override
        public void onLogin(TemplateInfo templateInfo) {
            Log.d(TAG, "onLogin:" + templateInfo);
            // startPlay touches the view, so it is posted to the main thread rather than run
            // directly inside the callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //登录之后才进行播放
                    startPlay();
                }
            });

        }

        @Override
        public void onException(final DWLiveException exception) {
            Log.d(TAG, "onException:" + exception);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final String errorMsg = ObjectUtils.defaultIfNull(exception.getMessage(), "登录失败");
                    getView().onShowLoginError(errorMsg);
                }
            });
        }
    };

    @Override
    void doCloseVideo() {

    }

    @Override
    void doOpenVideo() {

    }

    /**
     * 初始化DWLive回放
     *
     * @param ccId        cc账号id
     * @param roomId      直播间id
     * @param recordId    回放id
     * @param userId      未使用
     * @param viewerName  观看者名称
     * @param viewerToken 观看者token
     */
    @Override
    void doLogin(String ccId, String roomId, String recordId, long userId, String viewerName, String viewerToken) {
        // The cc account id goes into the user id field; the userId argument is not passed on.
        ReplayLoginInfo info = new ReplayLoginInfo();
        info.setUserId(ccId);
        info.setRoomId(roomId);
        info.setRecordId(recordId);
        info.setViewerName(viewerName);
        info.setViewerToken(viewerToken);

        // Parameters must be set before startLogin; the result arrives later in
        // dwLiveReplayLoginListener, which starts playback on success.
        dwLiveReplay.setLoginParams(dwLiveReplayLoginListener, info);
        dwLiveReplay.startLogin();
        getView().onShowLogging("登录中...");
        Log.d(TAG, "doLogin");
    }

    /**
     * 开始播放系列操作
     */
    private void startPlay() {
        //设置回放参数
        dwLiveReplay.setReplayParams(
                replayListener,
                getContext(),
                mediaPlayer,
                getView().getDocView());
        // Replay parameters are set above before start is called, and start waits for the view to
        // hand back a Surface, so playback may begin after this method returns.
        getView().onShowLoading();
        getView().getSurface(new IVideoAndDocContainerView.SurfaceCallback() {
            @Override
            public void onReady(Surface surface) {
                dwLiveReplay.start(surface);
            }
        });

        // Cleared at once, before the surface is ready, so a seek after this call takes the seek
        // path instead of restarting again.
        mediaPlayerError = false;
        mediaPlayerComplete = false;
    }

    @Override
    void doPause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        getView().onShowPause();
    }

    @Override
    void doPauseOrResume() {
        if (mediaPlayer.isPlaying()) {
            doPause();
        } else {
            mediaPlayer.start();
            showPlaying();
        }
    }

    @Override
    void doResume() {

    }

    /**
     * 播放出错之后，重新开始播放
     */
    @Override
    void doRetryPlay() {
        // Stops the current replay, ignoring any failure, then reruns startPlay with the same
        // listener and player; login is not repeated.
        stopPlay();
        startPlay();
    }

    @Override
    void doSeek(@IntRange(from = 0, to = 100) int progress) {
        // Maps progress 0–100 onto the duration and clamps the result to [0, duration - 100] ms,
        // never below 0.
        // For example, with a duration of 60000, progress 50 gives 30000, and progress 100 gives
        // 60000, clamped to 59900.
        final long duration = mediaPlayer.getDuration();
        final float newProgress = (float) progress / 100;
        final long position = (long) (newProgress * duration);
        final long max = duration - 100;
        final long min = 0;
        final long newPosition = Math.max(min, Math.min(max, position));
        // After an error or completion the computed position is not applied; playback is restarted
        // through startPlay instead.
        if (mediaPlayerError || mediaPlayerComplete) {
            //播放出错或已结束时，重新开始播放
            stopPlay();
            startPlay();
        } else {
            mediaPlayer.seekTo(newPosition);
        }
    }

    @Override
    void doSetPlayBackSpeed(float speed) {
        // The view shows the speed that was requested, not a value read back from the player.
        mediaPlayer.setSpeed(speed);
        getView().onShowCurrentSpeed(speed);
    }

    private void stopPlay() {
        // Any exception from stop is printed and swallowed, so retry and teardown carry on.
        try {
            dwLiveReplay.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBeforeViewDestroy() {
        super.onBeforeViewDestroy();
        // Order matters: the timer stops first so no more progress posts are queued, the replay is
        // stopped before it is destroyed, the player is released next, and pending handler posts
        // are removed last so the view is not called afterwards.
        timer.cancel();
        stopPlay();
        dwLiveReplay.onDestroy();
        mediaPlayer.release();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Attached once per view creation; these listeners write the flags below that doSeek
        // checks.
        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                // Marks the failure so the next seek restarts playback instead of seeking;
                // returning true reports the error as handled.
                mediaPlayerError = true;
                getView().onShowPlayingError("播放器异常");
                return true;
            }
        });
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // A TimerTask can be scheduled only once, so this guard keeps a later prepare,
                // such as after a retry, from scheduling progressTask again.
                if (!prepared) {
                    prepared = true;
                    timer.schedule(progressTask, 0, DELAY_MILLIS);
                }
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
                getView().onVideoSizeChange(width, height);
            }
        });
        /***
         * Media Player info listener
         */
        mediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                // Rendering start and buffering end show the playing state, buffering start shows
                // loading, other codes are ignored, and false is returned for every code.
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        showPlaying();
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        getView().onShowLoading();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                showPlaying();
            }
        });
        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                mediaPlayerComplete = true;
                getView().onShowComplete();
            }
        });
    }

    /**
     * volatile so a flag written on one thread is seen when read on another; startPlay resets the
     * last two, while prepared stays true once set.
     */
    private volatile boolean prepared = false;
    private volatile boolean mediaPlayerComplete;
    private volatile boolean mediaPlayerError;

    private void showPlaying() {
        // Used on resume, rendering start, buffering end and seek completion; the speed is read
        // back from the player each time.
        getView().onShowPlaying();
        getView().onShowCurrentSpeed(mediaPlayer.getSpeed());
    }
}
