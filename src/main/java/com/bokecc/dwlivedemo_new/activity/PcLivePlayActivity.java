/*
 * Plays a live room through an IjkMediaPlayer drawn on a TextureView and flies the room's public
 * chat over the video as barrages. onCreate builds the player, hands it and the listener to
 * DWLive, and starts the live only once the TextureView's surface exists. Player events and DWLive
 * callbacks share the played flag and the tip area: the first rendered frame hides the spinner and
 * tip, and a later "not living" status reads as ended rather than not started. Rotating switches
 * the video container between full screen and inline, and onDestroy tears everything down in
 * order.
 */
package com.bokecc.dwlivedemo_new.activity;

import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.dwlivedemo_new.R;
import com.bokecc.dwlivedemo_new.view.BarrageLayout;
import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import tellenix.bokercc.AutoHeightVideoViewContainer;
import tellenix.bokercc.EmojiUtil;
import tellenix.bokercc.PokerccTextureView;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * CC直播观看: plays the room the viewer has logged in to (IPageNavigator.startBokeccLive logs in
 * first), with the room's chat flying over the video.
 */
public class PcLivePlayActivity extends AppCompatActivity {

    public static final String EXTRA_RECOMMEND_PRICE_ID = "recommendPriceId";
    public static final String EXTRA_LIVE_LESSON_ID = "liveLessonId";

    @BindView(R.id.pc_live_main)
    LinearLayout pc_live_main;
    @BindView(R.id.textureview_pc_live_play)
    PokerccTextureView textureView;
    @BindView(R.id.bl_pc_barrage)
    BarrageLayout blPcBarrage;
    @BindView(R.id.rl_pc_live_top_layout)
    RelativeLayout rlLiveTopLayout;
    @BindView(R.id.rl_pc_landscape_layout)
    RelativeLayout rlLandscapeLayout;
    @BindView(R.id.rl_pc_portrait_layout)
    RelativeLayout rlPortraitLayout;
    @BindView(R.id.rl_sound_layout)
    RelativeLayout rlSoundLayout;
    @BindView(R.id.pc_live_infos_layout)
    RelativeLayout rlLiveInfosLayout;
    @BindView(R.id.tv_living)
    TextView livingSign;
    /**
     * Switched to full screen in landscape by onConfigurationChanged.
     */
    @BindView(R.id.top_container)
    AutoHeightVideoViewContainer topContainer;
    @BindView(R.id.tv_pc_portrait_prepare)
    TextView tvPcPortraitStatusTips;
    @BindView(R.id.pc_portrait_progressBar)
    ProgressBar pcPortraitProgressBar;

    private Unbinder unbinder;
    private IjkMediaPlayer player;
    /**
     * Wraps the TextureView's SurfaceTexture once it becomes available; released in onDestroy if
     * it was ever created.
     */
    private Surface surface;
    /**
     * Whether the live has been seen playing, so that its going off reads as ended.
     */
    private boolean played;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_live_play);
        unbinder = ButterKnife.bind(this);

        player = new IjkMediaPlayer();
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // The first rendered video frame is the proof that the live is playing: it sets
                // played, clears the spinner and any tip, and shows the living sign.
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    played = true;
                    showTips(null);
                    livingSign.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the info event unconsumed.
                return false;
            }
        });
        player.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                // Passes the stream's own width and height to the texture view each time the video
                // size changes.
                textureView.resetSize(width, height);
            }
        });
        // The listener and player are registered here, before start() can run in the surface
        // callback below.
        DWLive.getInstance().setDWLivePlayParams(liveListener, player);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                PcLivePlayActivity.this.surface = new Surface(surface);
                // DWLive starts only now, because it needs a surface to draw on. Until then the
                // spinner stays up.
                DWLive.getInstance().start(PcLivePlayActivity.this.surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                DWLive.getInstance().stop();
                // Returning true lets the TextureView release its SurfaceTexture, after DWLive has
                // stopped drawing into it.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    private final DWLiveListener liveListener = new DWLiveListener() {
        @Override
        public void onLiveStatus(final boolean living) {
            // Every callback moves to the UI thread before touching views, and skips the update
            // once the activity is finishing.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the "not living" status changes the screen. If a frame was already
                    // rendered the tip says the live ended, otherwise that it has not started.
                    if (!isFinishing() && !living) {
                        livingSign.setVisibility(View.GONE);
                        showTips(getString(played ? R.string.cc_live_ended : R.string.cc_live_not_started));
                    }
                }
            });
        }

        @Override
        public void onPublicChatMessage(final String userName, final String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        // Each message becomes one barrage line "name: message", passed through
                        // EmojiUtil.parseFaceMsg first.
                        blPcBarrage.addBarrage(EmojiUtil.parseFaceMsg(PcLivePlayActivity.this, new SpannableString(userName + ": " + message)));
                    }
                }
            });
        }

        @Override
        public void onException(final DWLiveException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        // The exception's message replaces the spinner as the tip.
                        showTips(e.getMessage());
                    }
                }
            });
        }
    };

    /**
     * Shows this tip over the video instead of the loading spinner, or neither when it is null.
     */
    private void showTips(String tips) {
        // The spinner is hidden on every call, so any tip, even null, ends the loading state.
        pcPortraitProgressBar.setVisibility(View.GONE);
        tvPcPortraitStatusTips.setVisibility(tips == null ? View.GONE : View.VISIBLE);
        tvPcPortraitStatusTips.setText(tips);
    }

    /**
     * Tapping the video shows or hides the controls of the current orientation.
     */
    @OnClick(R.id.rl_pc_live_top_layout)
    void onPlayOnClick(View v) {
        final View controls = isPortrait() ? rlPortraitLayout : rlLandscapeLayout;
        controls.setVisibility(controls.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private boolean isPortrait() {
        // Anything other than landscape, including an undefined orientation, counts as portrait.
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * In landscape the video takes the whole screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final boolean portrait = isPortrait();
        topContainer.setFullscreen(!portrait);
        rlLiveInfosLayout.setVisibility(portrait ? View.VISIBLE : View.GONE);
        (portrait ? rlLandscapeLayout : rlPortraitLayout).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // DWLive is shut down first, then the player it was given, then the Surface wrapper. Views
        // are unbound last.
        DWLive.getInstance().onDestroy();
        player.release();
        if (surface != null) {
            surface.release();
        }
        unbinder.unbind();
        super.onDestroy();
    }
}
