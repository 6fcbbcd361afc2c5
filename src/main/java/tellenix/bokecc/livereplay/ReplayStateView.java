/*
 * Covers the player with either a loading spinner or a message with one action button, and hides
 * itself while playback runs. Each IStateView callback picks one of these modes. showFunctionView
 * and showProgressBar each hide the other mode's widgets and make the whole view visible, so the
 * latest call decides what is shown. Button taps go to the StateViewClickListener passed to
 * setStateViewClickListener and do nothing while none is set.
 */
package tellenix.bokecc.livereplay;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class ReplayStateView extends RelativeLayout implements IStateView{
    private StateViewClickListener listener;
    private QMUIRoundButton button;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Dark grey applied by blockBg; clearBg switches the background back to transparent.
     */
    private static final int BG_COLOR = Color.parseColor("#222222");

    public ReplayStateView(Context context) {
        this(context,null);
    }

    public ReplayStateView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ReplayStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(),R.layout.replay_state_view,this);
        progressBar = findViewById(R.id.progress_bar);
        textView = findViewById(R.id.title);
        button = findViewById(R.id.button);
        button.setChangeAlphaWhenPress(true);
        // Starts in loading mode, so only the spinner shows until the first state callback
        // arrives.
        hideFunctionView();
        showProgressBar();
    }

    private void blockBg(){
        setBackgroundColor(BG_COLOR);
    }

    private void clearBg(){
        setBackgroundColor(Color.TRANSPARENT);
    }

    private void hideFunctionView(){
        button.setVisibility(GONE);
        textView.setVisibility(GONE);
    }

    private void hideProgressBar(){
        progressBar.setVisibility(GONE);
    }

    private void showFunctionView(String text,String btn,OnClickListener clickListener){
        hideProgressBar();
        textView.setText(text);
        button.setText(btn);
        // Each call replaces the previous click listener, so the button runs the action of the
        // most recently shown state.
        button.setOnClickListener(clickListener);
        button.setVisibility(VISIBLE);
        textView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    private void showProgressBar(){
        hideFunctionView();
        progressBar.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }



    @Override
    public void onShowComplete() {
        // Replaying after completion calls the same listener method as retrying after a playback
        // error.
        showFunctionView("播放完成", "重播", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onReplayClick();
                        }
                    }
                }
        );
    }

    @Override
    public void onShowLoading() {
        showProgressBar();
    }

    @Override
    public void onShowLogging(String text) {
        // The text argument is not displayed, so logging in looks the same as loading.
        showProgressBar();
    }

    @Override
    public void onShowLoginError(String errMsg) {
        showFunctionView(errMsg,"重试", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReLoginClick();
                }
            }
        }
        );
    }

    @Override
    public void onShowNoticeMobileNet() {
        // Playback on a mobile network waits for this tap, which reaches
        // onPermitMobileNetClickPlay.
        showFunctionView("当前是移动网络，是否继续", "继续", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPermitMobileNetClickPlay();
                }
            }
        });
    }

    @Override
    public void onShowPlaying() {
        // Hides the overlay itself as well as its children; the next showFunctionView or
        // showProgressBar call makes it visible again.
        setVisibility(GONE);
        hideFunctionView();
        hideProgressBar();
    }

    @Override
    public void onShowPlayingError(String errMsg) {
        showFunctionView(errMsg, "重试", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReplayClick();
                }
            }
        });
    }

    /**
     * May be set at any time, including to null, because each click checks for a listener before
     * calling it.
     */
    public void setStateViewClickListener(StateViewClickListener listener) {
        this.listener = listener;
    }
}
