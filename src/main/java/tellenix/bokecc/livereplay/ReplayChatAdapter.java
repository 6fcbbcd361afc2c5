/*
 * Lists replay chat messages in a RecyclerView and picks one of three row layouts per message: a
 * system broadcast when it has neither user id nor user name, an own message when its user id
 * equals the id given to the constructor, and another user's message otherwise. setNewData
 * replaces the whole list, clearData empties it, and both redraw every row. Text of user rows is
 * passed through EmojiUtil.parseFaceMsg before it is shown.
 */
package tellenix.bokecc.livereplay;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

import tellenix.bokercc.EmojiUtil;

public class ReplayChatAdapter extends RecyclerView.Adapter<ReplayChatAdapter.ChatViewHolder> {

    /**
     * getData hands out this list itself, so changes made through it bypass the adapter's change
     * notifications.
     */
    private final List<ReplayChatMsg> mChatEntities = new ArrayList<>();

    /**
     * Created lazily from the first parent's context and reused for all later rows.
     */
    private LayoutInflater mInflater;

    private final String userId;
    private static final int OTHER_TYPE = 0;
    private static final int SELF_TYPE = 1;
    private static final int SYSTEM_TYPE = 2;

    public void clearData() {
        mChatEntities.clear();
        notifyDataSetChanged();
    }

    /**
     * The id may not be null, since every row's type is decided by comparing with it.
     */
    public ReplayChatAdapter(@NonNull String userId) {
        Validate.notNull(userId);
        this.userId = userId;
    }

    public List<ReplayChatMsg> getData() {
        return mChatEntities;
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        final ChatViewHolder chatViewHolder;
        // Any view type other than the own and other types gets the broadcast layout.
        if (viewType == SELF_TYPE) {//自己
            View itemView = mInflater.inflate(R.layout.live_portrait_chat_single_self, parent, false);
            chatViewHolder = new ChatViewHolder(itemView);

        } else if (viewType == OTHER_TYPE) {//别人
            View itemView = mInflater.inflate(R.layout.live_portrait_chat_single_other, parent, false);
            chatViewHolder = new ChatViewHolder(itemView);
        } else {//广播消息
            View itemView = mInflater.inflate(R.layout.live_protrait_system_broadcast, parent, false);
            chatViewHolder = new ChatViewHolder(itemView);
        }
        return chatViewHolder;
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        ReplayChatMsg chatEntity = mChatEntities.get(position);
        // Recomputed from the same message, so it matches the layout chosen in onCreateViewHolder
        // for this row.
        final int itemViewType = getItemViewType(position);
        if (itemViewType == SYSTEM_TYPE) {
            holder.mBroadcast.setText(chatEntity.getContent());
        } else if (itemViewType == SELF_TYPE) {
            final String faceMessage = chatEntity.getContent();
            final SpannableString span = new SpannableString(faceMessage);
            holder.mContent.setText(EmojiUtil.parseFaceMsg(holder.mContent.getContext(), span));
            // Own messages always get a fixed label instead of the message's user name.
            holder.mName.setText("我");
        } else {
            final String faceMessage = chatEntity.getContent();
            final SpannableString span = new SpannableString(faceMessage);
            holder.mContent.setText(EmojiUtil.parseFaceMsg(holder.mContent.getContext(), span));
            holder.mName.setText(chatEntity.getUserName());
        }
    }

    @Override
    public int getItemCount() {
        return mChatEntities.size();
    }

    @Override
    public int getItemViewType(int position) {
        final ReplayChatMsg chatEntity = mChatEntities.get(position);
        final String msgUserId = chatEntity.getUserId();
        final String name = chatEntity.getUserName();
        //2-系统广播，1-自己，0-其他
        return StringUtils.isEmpty(msgUserId) && StringUtils.isEmpty(name) ? SYSTEM_TYPE :
                StringUtils.equals(userId, msgUserId) ? SELF_TYPE : OTHER_TYPE;
    }

    public void setNewData(List<ReplayChatMsg> chatMsgList) {
        // A null or empty list leaves the current rows in place; use clearData to empty the chat.
        if (CollectionUtils.isNotEmpty(chatMsgList)) {
            mChatEntities.clear();
            mChatEntities.addAll(chatMsgList);
            notifyDataSetChanged();
        }
    }

    static final class ChatViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.pc_chat_single_msg)
        TextView mContent;
        @BindView(R.id.pc_chat_single_name)
        TextView mName;

        @BindView(R.id.pc_chat_system_broadcast)
        TextView mBroadcast;

        ChatViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
