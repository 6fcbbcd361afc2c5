/*
 * Playback-control overlay for a replay player: a title bar, PPT/video/window switch buttons, a
 * play button, a seek bar with position and duration labels, a speed button and a full-screen
 * toggle. User actions go out to a PlayerControllerClickListener. The player side pushes state
 * back through the IPlayerController callbacks, such as progress, playing state, speed, title and
 * enable flags. Showing the controls starts a five-second timer on a main-thread Handler that then
 * hides the top, right and bottom containers. Every button press and the end of a seek drag
 * restart that timer, and the start of a drag cancels it.
 */
package tellenix.bokecc.livereplay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.concurrent.TimeUnit;

import tellenix.bokercc.TimeUtil;

public class ReplayControllerView extends RelativeLayout implements IPlayerController {
    @BindView(R2.id.iv_back)
    ImageView mIvBack;
    @BindView(R2.id.tv_title)
    TextView mTvTitle;
    @BindView(R2.id.top_container)
    LinearLayout mTopContainer;
    @BindView(R2.id.iv_switch_window)
    ImageView mIvSwitchWindow;
    @BindView(R2.id.iv_switch_video)
    ImageView mIvSwitchVideo;
    @BindView(R2.id.iv_switch_ppt)
    ImageView mIvSwitchPpt;
    @BindView(R2.id.right_container)
    LinearLayout mRightContainer;
    @BindView(R2.id.iv_play_button)
    ImageView mIvPlayButton;
    @BindView(R2.id.tv_position)
    TextView mTvPosition;
    @BindView(R2.id.seek_bar)
    SeekBar mSeekBar;
    @BindView(R2.id.tv_duration)
    TextView mTvDuration;
    @BindView(R2.id.btn_speed)
    Button mBtnSpeed;
    @BindView(R2.id.iv_full_screen)
    ImageView mIvFullScreen;
    @BindView(R2.id.bottom_container)
    LinearLayout mBottomContainer;
    /**
     * Bound to the main looper, so the hide runnable runs on the UI thread, where the containers
     * may be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A single shared hide task, so removeCallbacks can cancel any pending hide before a new one
     * is posted.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            hideController();
        }
    };

    /**
     * Tracks whether the three containers are shown; it starts true, onHideOrShowController flips
     * it, and showController and hideController set it again.
     */
    private boolean controllerVisible = true;

    /**
     * The last speed reported through onShowCurrentSpeed; the speed button steps from this value,
     * and it changes only when the player side reports back.
     */
    private float currentSpeed = 1.0f;

    /**
     * May be null; every forwarding call checks it, so events that arrive before
     * setPlayerControllerClickListener are dropped.
     */
    private PlayerControllerClickListener listener;

    public ReplayControllerView(Context context) {
        this(context, null);
    }

    public ReplayControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplayControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this view before ButterKnife.bind, which looks up the
        // child views by id and fails when a required one is missing.
        inflate(getContext(), R.layout.replay_replay_controller_view, this);
        ButterKnife.bind(this);

        // Progress is a percentage: onProgressChange maps position over duration onto 0–100, and
        // onStopTrackingTouch reports the same scale to onSeek.
        mSeekBar.setMax(100);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While the thumb is dragged, onProgressChange stops moving it, and the auto-hide
                // is cancelled so the controls stay up during the drag.
                isSeekBarSeeking = true;
                handler.removeCallbacks(runnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekBarSeeking = false;
                // Restart the five-second hide timer, then pass the chosen percentage (0–100) to
                // the listener, which must turn it into a time itself.
                delayHideController();
                if (listener != null) {
                    listener.onSeek(seekBar.getProgress());
                }
            }
        });

        // Start disabled until onControllerEnable(true); this must follow bind, because attaching
        // click listeners makes the views clickable and would undo it.
        setControllerEnable(false);
    }

    /**
     * Removing first keeps at most one pending hide, so each interaction moves the hide to a full
     * five seconds after it.
     */
    private void delayHideController() {
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, TimeUnit.SECONDS.toMillis(5));
    }


    /**
     * Cancels any pending timer, because the controls are hidden right away.
     */
    private void hideController() {
        handler.removeCallbacks(runnable);
        mTopContainer.setVisibility(GONE);
        mRightContainer.setVisibility(GONE);
        mBottomContainer.setVisibility(GONE);
        controllerVisible = false;
    }

    /**
     * Disabling makes the play and speed buttons unclickable, disables the seek bar and removes
     * the right-hand switch column; the two buttons stay visible.
     */
    private void setControllerEnable(boolean enable) {
        if (enable) {
            mIvPlayButton.setClickable(true);
            mBtnSpeed.setClickable(true);
            mSeekBar.setEnabled(true);
            mRightContainer.setVisibility(VISIBLE);
        } else {
            mIvPlayButton.setClickable(false);
            mBtnSpeed.setClickable(false);
            mSeekBar.setEnabled(false);
            mRightContainer.setVisibility(GONE);
        }
    }

    /**
     * Both onPptEnable and onVideoEnable drive this button, so the most recent of those calls
     * decides whether it shows.
     */
    private void setEnableWindowSwitch(boolean enable) {
        mIvSwitchWindow.setVisibility(enable ? VISIBLE : GONE);
    }

    private void showController() {
        mTopContainer.setVisibility(VISIBLE);
        mRightContainer.setVisibility(VISIBLE);
        mBottomContainer.setVisibility(VISIBLE);
        controllerVisible = true;
        delayHideController();
    }

    @Override
    public void onControllerEnable(boolean enable) {
        setControllerEnable(enable);
    }

    @Override
    public void onFullScreenChange(boolean isFullScreen) {
        mIvFullScreen.setSelected(!isFullScreen);
        mBtnSpeed.setVisibility(isFullScreen ? VISIBLE : GONE);
    }

    @Override
    public void onHideOrShowController() {
        // Flip first, then branch on the new value; showController and hideController set the flag
        // again, so each call alternates between shown and hidden.
        controllerVisible = !controllerVisible;
        if (controllerVisible) {
            showController();
        } else {
            hideController();
        }
    }

    @OnClick(R2.id.btn_speed)
    public void onMBtnSpeedClicked() {
        delayHideController();
        // Steps 1.0 → 1.2 → 1.5 → 2.0 and back to 1.0: from 2.0, or from any speed not in the
        // list, playSpeed keeps its 1.0 default. currentSpeed is not changed here; the label
        // updates only once the player calls onShowCurrentSpeed.
        float playSpeed = 1.0f;
        if (currentSpeed == 1.0f) {
            playSpeed = 1.2f;
        } else if (currentSpeed == 1.2f) {
            playSpeed = 1.5f;
        } else if (currentSpeed == 1.5f) {
            playSpeed = 2.0f;
        }

        if (listener != null) {
            listener.onPlaybackSpeedClick(playSpeed);
        }
    }

    @OnClick(R2.id.iv_back)
    public void onMIvBackClicked() {
        delayHideController();
        if (listener != null) {
            listener.onBackClick();
        }
    }

    @OnClick(R2.id.iv_full_screen)
    public void onMIvFullScreenClicked() {
        delayHideController();
        if (listener != null) {
            listener.onOrientationClick();
        }
    }

    @OnClick(R2.id.iv_play_button)
    public void onMIvPlayButtonClicked() {
        delayHideController();
        if (listener != null) {
            listener.onPlayOrPauseClick();
        }
    }

    @OnClick(R2.id.iv_switch_ppt)
    public void onMIvSwitchPptClicked() {
        delayHideController();
        if (listener != null) {
            listener.onPptSwitchClick();
        }
    }

    @OnClick(R2.id.iv_switch_video)
    public void onMIvSwitchVideoClicked() {
        delayHideController();
        if (listener != null) {
            listener.onVideoSwitchClick();
        }
    }

    @OnClick(R2.id.iv_switch_window)
    public void onMIvSwitchWindowClicked() {
        delayHideController();
        if (listener != null) {
            listener.onWindowSwitchClick();
        }
    }

    @Override
    public void onPptEnable(boolean enable) {
        setEnableWindowSwitch(enable);
        if (enable) {
            mIvSwitchPpt.setImageResource(R.drawable.live_notice_barrage_ban);
        } else {
            mIvSwitchPpt.setImageResource(R.drawable.live_notice_barrage_nor);
        }
    }

    @Override
    public void onProgressChange(long currentPosition, long duration) {
        mTvPosition.setText(TimeUtil.getFormatTime(currentPosition));
        mTvDuration.setText(TimeUtil.getFormatTime(duration));
        // The labels always update, but the bar is left alone during a drag so it does not move
        // under the user's thumb. Example: 30000 of 120000 ms gives 30000 × 100 / 120000 = 25.
        if (!isSeekBarSeeking) {
            mSeekBar.setProgress((int) (currentPosition * 100f / duration));
        }
    }

    @Override
    public void onSetPptSwitchVisible(boolean visible) {
        mIvSwitchPpt.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onSetVideoSwitchVisible(boolean visible) {
        mIvSwitchVideo.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onShowCurrentSpeed(float speed) {
        // Stored so the next press of the speed button steps from the player's reported speed;
        // 1.2f shows as "1.2x".
        currentSpeed = speed;
        mBtnSpeed.setText(speed + "x");
    }

    @Override
    public void onShowPlaying(boolean isPlaying) {
        mIvPlayButton.setSelected(isPlaying);
    }

    @Override
    public void onShowTitle(String title) {
        mTvTitle.setText(title);
    }

    @Override
    public void onVideoEnable(boolean enable) {
        setEnableWindowSwitch(enable);
        if (enable) {
            mIvSwitchVideo.setImageResource(R.drawable.bokecc_ic_unable_video);
        } else {
            mIvSwitchVideo.setImageResource(R.drawable.video_ic_lianmai_nor);
        }
    }

    /**
     * Set by the seek-bar listener between the start and end of a drag, and read by
     * onProgressChange.
     */
    boolean isSeekBarSeeking = false;

    /**
     * Replaces any previous listener; passing null stops all forwarding.
     */
    public void setPlayerControllerClickListener(PlayerControllerClickListener listener) {
        this.listener = listener;
    }

}
