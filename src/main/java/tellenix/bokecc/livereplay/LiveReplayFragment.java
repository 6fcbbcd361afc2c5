/*
 * Hosts a recorded-class replay player. It reads the login parameters from its arguments and gets
 * its presenter by injection. It binds the child views, passes each presenter callback on to the
 * matching views, and sends taps, the back key, controller buttons and state-view buttons back to
 * the presenter. Full screen is tied to orientation: setFullScreen switches the portrait and
 * landscape chat views, resizes the video and document area, and asks the activity for landscape
 * or portrait. The presenter field stays null until onCreatePresenter runs the injection, so every
 * presenter call here relies on that having happened first.
 */
package tellenix.bokecc.livereplay;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.widget.DocView;
import com.bokecc.sdk.mobile.push.network.NetUtil;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseViewFragment;

import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.Validate;

import tellenix.bokercc.AutoHeightVideoViewContainer;

public class LiveReplayFragment extends BaseViewFragment implements LiveReplayContract.ILiveReplayView {

    public static final String TAG = "LiveReplayFragment";
    /**
     * Filled only by the injection in onCreatePresenter, not by ButterKnife like the view fields
     * below.
     */
    @Inject
    LiveReplayContract.AbsLiveReplayPresenter presenter;
    @BindView(R.id.video_and_doc_container)
    ReplayVideoAndDocContainerView videoAndDocContainerView;
    @BindView(R.id.landscape_chat_view)
    ReplayLandscapeChatView landscapeChatView;
    @BindView(R.id.video_view_container)
    AutoHeightVideoViewContainer autoHeightVideoViewContainer;
    @BindView(R.id.portrait_chat_view)
    ReplayPortraitChatView portraitChatView;
    @BindView(R.id.state_view)
    ReplayStateView stateView;
    @BindView(R.id.controller_view)
    ReplayControllerView controllerView;
    @BindView(R.id.touch_view)
    View touchView;
    /**
     * Copied from the arguments in onCreate and reused unchanged by every doLogin call: the first
     * login, the mobile-network permit and the re-login button.
     */
    private String ccId, roomId, recordId, nickName, password;
    private long userId;


    /**
     * Reads the current configuration, not the orientation last requested, so it still reports the
     * old orientation right after setFullScreen until the rotation actually happens.
     */
    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The keys must match the ones read in onCreate; a misspelled key gives null there, or 0 for
     * user_id.
     */
    public static LiveReplayFragment newInstance(String ccId, String roomId, String recordId, long userId, String nickName, String password) {
        Bundle bundle = new Bundle();
        bundle.putString("cc_id", ccId);
        bundle.putString("record_id", recordId);
        bundle.putString("room_id", roomId);
        bundle.putLong("user_id", userId);
        bundle.putString("nick_name", nickName);
        bundle.putString("password", password);
        LiveReplayFragment f = new LiveReplayFragment();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Exactly one chat view is enabled at a time, the portrait one when not full screen and the
     * landscape one when full screen. Full screen locks to sensor landscape, so either landscape
     * side is allowed; leaving it locks to portrait.
     */
    private void setFullScreen(boolean fullScreen) {
        portraitChatView.onChatViewEnable(!fullScreen);
        landscapeChatView.onChatViewEnable(fullScreen);
        autoHeightVideoViewContainer.setFullscreen(fullScreen);
        videoAndDocContainerView.onFullScreenChange(fullScreen);
        controllerView.onFullScreenChange(fullScreen);
        requireActivity().setRequestedOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    @Override
    public DocView getDocView() {
        return videoAndDocContainerView.getDocView();
    }


    @Override
    public void getSurface(IVideoAndDocContainerView.SurfaceCallback callback) {
        videoAndDocContainerView.getSurface(callback);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The flag goes on the host activity's window, so it covers the whole screen while
        // playback runs; requireActivity is safe here because onAttach has just attached the
        // fragment.
        requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS need API 21, hence the version
        // guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = requireActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Fails with NullPointerException when the fragment was built without arguments, for
        // example with the plain constructor instead of newInstance.
        Validate.notNull(getArguments());
        ccId = getArguments().getString("cc_id");
        roomId = getArguments().getString("room_id");
        recordId = getArguments().getString("record_id");
        // Bundle.getLong gives 0 when the key is absent, so a missing user id becomes 0 rather
        // than an error.
        userId = getArguments().getLong("user_id");
        nickName = getArguments().getString("nick_name");
        password = getArguments().getString("password");
    }

    @Override
    protected BaseFragmentPresenter onCreatePresenter(@NonNull AppComponent appComponent) {

        // The module is given this fragment as the view, so the presenter it supplies reports back
        // through the ILiveReplayView methods below.
        DaggerLiveReplayDI_LiveComponent.builder()
                .appComponent(appComponent)
                .liveModule(new LiveReplayDI.LiveModule(this))
                .build()
                .inject(this);
        return presenter;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.replay_replay_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // The root must be focusable and hold focus, otherwise the key listener below never
        // receives the back key.
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        // In landscape the back key leaves full screen instead of closing the page
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only an ACTION_DOWN back press in landscape is consumed. In portrait, or for
                // ACTION_UP, false is returned and the activity handles back as usual.
                boolean canceled = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (!isPortrait()) {
                            Log.d(TAG, "on back press");
                            setFullScreen(false);
                            canceled = true;
                        }
                    }
                }
                return canceled;
            }
        });
        return rootView;
    }

    /**
     * Set in onCreateView and released in onDestroyView; after unbind all bound view fields are
     * null.
     */
    Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.doPause();
    }

    @Override
    public void onProgressChange(long current, long total) {
        // The same position is sent to both chat views and the controller, whichever chat view is
        // currently enabled.
        landscapeChatView.onProgressChange(current, total);
        portraitChatView.onProgressChange(current, total);
        controllerView.onProgressChange(current, total);
    }

    @Override
    public void onReceiveMessage(List<ReplayChatMsg> msgs) {
        landscapeChatView.onReceiveMessage(msgs);
        portraitChatView.onReceiveMessage(msgs);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onShowComplete() {
        // Playback finished, so the controller switches to its not-playing state while staying
        // enabled.
        stateView.onShowComplete();
        controllerView.onShowPlaying(false);
    }

    @Override
    public void onShowCurrentSpeed(float speed) {
        controllerView.onShowCurrentSpeed(speed);
    }

    @Override
    public void onShowLoading() {
        stateView.onShowLoading();
    }

    @Override
    public void onShowLogging(String msg) {
        stateView.onShowLogging("登录中...");
    }

    @Override
    public void onShowLoginError(String msg) {
        stateView.onShowLoginError(msg);
    }

    @Override
    public void onShowNoticeMobileNet() {
        stateView.onShowNoticeMobileNet();
    }

    @Override
    public void onShowPause() {
        controllerView.onShowPlaying(false);
    }

    @Override
    public void onShowPlaying() {
        stateView.onShowPlaying();
        // The controller is enabled only once playback starts; onShowPlayingError disables it
        // again.
        controllerView.onControllerEnable(true);
        controllerView.onShowPlaying(true);
    }

    @Override
    public void onShowPlayingError(String msg) {
        stateView.onShowPlayingError(msg);

        controllerView.onControllerEnable(false);
        controllerView.onShowPlaying(false);
    }

    @Override
    public void onShowTitle(String title) {
        controllerView.onShowTitle(title);
    }

    @Override
    public void onVideoExistsChange(boolean toExists) {
    }

    @Override
    public void onVideoSizeChange(int videoWidth, int videoHeight) {
        videoAndDocContainerView.onVideoSizeChange(videoWidth, videoHeight);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A single tap is reported only after the double-tap timeout has passed, so a double tap
        // toggles pause and resume without also toggling the controller.
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                presenter.doPauseOrResume();
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                controllerView.onHideOrShowController();
                return true;
            }

            // Returning true marks these early events as handled; the real actions are in
            // onDoubleTap and onSingleTapConfirmed.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Always returns true so touchView keeps the whole gesture stream; the detector
                // needs the ACTION_DOWN to recognise later taps.
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // The layout starts from the current orientation, so a view rebuilt while in landscape
        // comes back in full screen.
        setFullScreen(!isPortrait());
        portraitChatView.onSetUserId(String.valueOf(userId));
        landscapeChatView.onSetUserId(String.valueOf(userId));
        stateView.setStateViewClickListener(stateViewClickListener);
        controllerView.setPlayerControllerClickListener(playerControllerClickListener);

        // On mobile data, login waits until the user agrees; onPermitMobileNetClickPlay then makes
        // the same doLogin call that runs here directly otherwise.
        if (NetUtil.isMobileAvailable(requireContext())) {
            stateView.onShowNoticeMobileNet();
        } else {
            presenter.doLogin(ccId, roomId, recordId, userId, nickName, password);
        }

    }

    /**
     * Layout toggles that start as true when the fragment is created; each click below flips one
     * of them and pushes the new value to both the container and the controller.
     */
    private boolean videoEnable = true, docEnable = true, videoFrontDoc = true;
    private final IPlayerController.PlayerControllerClickListener playerControllerClickListener = new IPlayerController.PlayerControllerClickListener() {
        @Override
        public void onBackClick() {
            // In portrait, back closes the page through the activity; in landscape it only leaves
            // full screen.
            if (isPortrait()) {
                requireActivity().onBackPressed();
            } else {
                setFullScreen(false);
            }

        }

        @Override
        public void onOrientationClick() {
            if (isPortrait()) {
                setFullScreen(true);
            } else {
                setFullScreen(false);
            }
        }

        @Override
        public void onPlayOrPauseClick() {
            presenter.doPauseOrResume();
        }

        @Override
        public void onVideoSwitchClick() {
            videoEnable = !videoEnable;
            videoAndDocContainerView.onSetVideoVisible(videoEnable);
            controllerView.onVideoEnable(videoEnable);
        }

        @Override
        public void onPptSwitchClick() {
            docEnable = !docEnable;
            videoAndDocContainerView.onSetPptVisible(docEnable);
            controllerView.onPptEnable(docEnable);

        }

        @Override
        public void onWindowSwitchClick() {
            // The flag picks which switch the controller shows. When true (the start value), the
            // video switch is visible and the PPT switch is hidden; one click makes it false and
            // swaps them.
            videoFrontDoc = !videoFrontDoc;
            videoAndDocContainerView.onWindowStateChange(videoFrontDoc);
            controllerView.onSetVideoSwitchVisible(videoFrontDoc);
            controllerView.onSetPptSwitchVisible(!videoFrontDoc);
        }

        @Override
        public void onPlaybackSpeedClick(float speed) {
            presenter.doSetPlayBackSpeed(speed);
        }

        @Override
        public void onSeek(@IntRange(from = 0, to = 100) int progress) {
            presenter.doSeek(progress);
        }
    };
    private final IStateView.StateViewClickListener stateViewClickListener = new IStateView.StateViewClickListener() {
        @Override
        public void onPermitMobileNetClickPlay() {
            presenter.doLogin(ccId, roomId, recordId, userId, nickName, password);
        }

        @Override
        public void onReLoginClick() {
            presenter.doLogin(ccId, roomId, recordId, userId, nickName, password);
        }

        @Override
        public void onReplayClick() {
            // Retries playback without logging in again, unlike the other two buttons.
            presenter.doRetryPlay();
        }
    };
}
