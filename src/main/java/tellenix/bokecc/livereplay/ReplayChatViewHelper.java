/*
 * Holds the full replay chat received through onReceiveMessage and, on each progress tick, passes
 * the listener only the messages whose time has been reached, so chat appears in step with
 * playback and shrinks again after a backward seek. onClearChatView forwards straight to the
 * listener.
 */
package tellenix.bokecc.livereplay;

import android.support.annotation.NonNull;

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.Validate;

public class ReplayChatViewHelper implements IChatView {


    interface OnDataSetChangeListener {

        void onNewData(final List<ReplayChatMsg> data);

        void onClearData();
    }

    private final OnDataSetChangeListener listener;

    public ReplayChatViewHelper(@NonNull OnDataSetChangeListener listener) {
        Validate.notNull(listener);
        this.listener = listener;
    }

    private final List<ReplayChatMsg> replayChatMsgList = new ArrayList<>();
    /**
     * The last list sent to the listener, kept for change detection.
     */
    private List<ReplayChatMsg> lastReplayChatMsgList = new ArrayList<>();

    @Override
    public void onSetUserId(String userId) {
        //no-op
    }

    @Override
    public void onClearChatView() {
        listener.onClearData();
    }

    @Override
    public void onChatViewEnable(boolean enable) {

    }

    @Override
    public void onProgressChange(long curTime, long totalTime) {
        // For example, curTime 65400 gives second 65, so a message with time 60 is included and
        // one with time 70 is not.
        final int second = Math.round(curTime / 1000);
        final List<ReplayChatMsg> newReplayChatMsgList = new ArrayList<>();
        for (ReplayChatMsg chatMsg : replayChatMsgList) {
            if (second >= chatMsg.getTime()) {
                newReplayChatMsgList.add(chatMsg);
            }
        }
        // The listener is called only when the filtered list differs element by element from the
        // last one sent; an empty result, such as before the first message, clears the chat.
        if (!Arrays.deepEquals(lastReplayChatMsgList.toArray(), newReplayChatMsgList.toArray())) {
            if (CollectionUtils.isEmpty(newReplayChatMsgList)) {
                listener.onClearData();
            } else {
                listener.onNewData(newReplayChatMsgList);
            }
            lastReplayChatMsgList = new ArrayList<>(newReplayChatMsgList);
        }
    }

    @Override
    public void onReceiveMessage(List<ReplayChatMsg> chatMessageList) {
        // A null or empty batch keeps the previous messages.
        if (CollectionUtils.isNotEmpty(chatMessageList)) {
            replayChatMsgList.clear();
            replayChatMsgList.addAll(chatMessageList);
        }
    }
}
