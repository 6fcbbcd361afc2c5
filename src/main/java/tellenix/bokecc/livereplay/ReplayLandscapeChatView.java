/*
 * A LinearLayout that implements IChatView for the landscape replay screen, in which every
 * callback (enable state, clearing, progress, message batches and user id) has an empty body, so
 * calls leave the view unchanged. The constructors chain down to the three-argument one, so the
 * view can be built from code or from a layout file.
 */
package tellenix.bokecc.livereplay;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;

import java.util.List;

public class ReplayLandscapeChatView extends LinearLayout implements IChatView {
    public ReplayLandscapeChatView(Context context) {
        this(context, null);
    }

    public ReplayLandscapeChatView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplayLandscapeChatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onChatViewEnable(boolean enable) {

    }

    @Override
    public void onClearChatView() {

    }

    @Override
    public void onProgressChange(long currentPosition, long duration) {

    }

    @Override
    public void onReceiveMessage(List<ReplayChatMsg> replayChatMsgList) {

    }

    @Override
    public void onSetUserId(String replayUserId) {

    }
}
