/*
 * Callbacks for a replay chat panel: the user id, batches of replay chat messages, enabling input,
 * clearing the list, and playback progress with its maximum.
 */
package tellenix.bokecc.livereplay;

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;

import java.util.List;

public interface IChatView {
    void onSetUserId(String userId);

    /**
     * 接收消息，有可能是一次性多条
     *
     * @param replayChatMessages
     */
    void onReceiveMessage(List<ReplayChatMsg> replayChatMessages);

    /**
     * 控制聊天窗口是否可以输入数据
     *
     * @param enable
     */
    void onChatViewEnable(boolean enable);

    /**
     * 清空聊天列表
     */
    void onClearChatView();

    void onProgressChange(long progress, long maxProgress);
}
