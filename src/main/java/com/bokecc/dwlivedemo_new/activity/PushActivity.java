/*
 * Runs the teacher's live push through a DWPushSession started in onCreate from four Intent
 * extras, and reacts to its callbacks on the UI thread. Public chat messages append to one list.
 * Private messages are grouped per viewer id in three parallel collections that grow together, so
 * list positions map back to ids. Overlays for chat input, the emoji grid, the viewer list and one
 * open conversation are switched by the click handlers. dismissAll returns to the bare preview
 * with its operation bar. privateChatUserId is the shared state that decides where sendMsg sends
 * and whether an incoming private message refreshes the open list.
 */
package com.bokecc.dwlivedemo_new.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.dwlivedemo_new.R;
import com.bokecc.sdk.mobile.push.core.DWOnPushListener;
import com.bokecc.sdk.mobile.push.core.DWPushSession;
import com.bokecc.sdk.mobile.push.view.DWTextureView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tellenix.contract.util.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import tellenix.bokercc.EmojiUtil;

/**
 * CC直播推流: the teacher's live push. Started by an Intent with the push parameters (the CC
 * account, room, publisher name and push password); shows the camera preview, the room's viewer
 * count, the chat, and the private chats with viewers.
 */
public class PushActivity extends AppCompatActivity {

    /**
     * Read in onCreate and passed to pushSession.start in this order: user id, room id, user name,
     * password. The user name is also shown as the publisher's name.
     */
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_ROOM_ID = "roomId";
    public static final String EXTRA_USER_NAME = "userName";
    public static final String EXTRA_PASSWORD = "password";

    @BindView(R.id.id_push_gl_surface)
    DWTextureView mTextureView;
    @BindView(R.id.id_push_pusher_name)
    TextView mUserName;
    @BindView(R.id.id_push_online_count)
    TextView mRoomCount;
    @BindView(R.id.id_push_beauty)
    ImageView mBeauty;
    @BindView(R.id.id_push_voice)
    ImageView mVoice;
    @BindView(R.id.id_push_oper_layout)
    RelativeLayout mOperLayout;
    @BindView(R.id.id_private_chat_user_layout)
    LinearLayout mPrivateChatUserLayout;
    @BindView(R.id.id_push_chat_layout)
    RelativeLayout mChatLayout;
    @BindView(R.id.id_push_chat_input)
    EditText mInput;
    @BindView(R.id.id_push_chat_emoji)
    ImageView mEmoji;
    @BindView(R.id.id_push_emoji_grid)
    GridView mEmojiGrid;
    @BindView(R.id.id_push_chat_list)
    RecyclerView mChatList;
    @BindView(R.id.id_push_private_chat)
    ImageView mPrivateIcon;
    @BindView(R.id.id_private_chat_msg_layout)
    LinearLayout mPrivateChatMsgLayout;
    @BindView(R.id.id_private_chat_user_list)
    RecyclerView mPrivateChatUserList;
    @BindView(R.id.id_private_chat_msg_mask)
    FrameLayout mPrivateChatMsgMask;
    @BindView(R.id.id_private_chat_title)
    TextView mPrivateChatUserName;
    @BindView(R.id.id_private_chat_list)
    RecyclerView mPrivateChatMsgList;
    @BindView(R.id.id_push_mask_layer)
    FrameLayout mMaskLayer;

    private Unbinder unbinder;
    private DWPushSession pushSession;
    /**
     * Beauty starts off and voice starts on. The toggles flip these flags and push the new value
     * to the session.
     */
    private boolean beautyOn;
    private boolean voiceOn = true;

    private final List<CharSequence> chatMessages = new ArrayList<>();
    /**
     * The adapter is built over chatMessages. New messages are appended to that list and then
     * announced with notifyItemInserted.
     */
    private final TextAdapter chatAdapter = new TextAdapter(chatMessages);
    /**
     * The viewers who chatted privately, in the order they first did, by id.
     */
    private final Map<String, String> privateChatUserNames = new LinkedHashMap<>();
    /**
     * Per viewer id, the messages of that conversation. Keys are added together with
     * privateChatUserNames, so both maps keep the same order.
     */
    private final Map<String, List<CharSequence>> privateChats = new LinkedHashMap<>();
    /**
     * Viewer names as shown in the user list. Entry i belongs to the i-th key of
     * privateChatUserNames, because all three collections grow only together in
     * onPrivateChatMessage.
     */
    private final List<CharSequence> privateChatUsers = new ArrayList<>();
    private final TextAdapter privateChatUserAdapter = new TextAdapter(privateChatUsers);
    /**
     * The viewer whose conversation is open, or null.
     */
    private String privateChatUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);
        unbinder = ButterKnife.bind(this);

        mUserName.setText(getIntent().getStringExtra(EXTRA_USER_NAME));
        // Shows a count of 0 until the first onRoomCount arrives.
        mRoomCount.setText(getString(R.string.push_room_count, 0));
        mChatList.setLayoutManager(new LinearLayoutManager(this));
        mChatList.setAdapter(chatAdapter);
        mPrivateChatUserList.setLayoutManager(new LinearLayoutManager(this));
        mPrivateChatUserList.setAdapter(privateChatUserAdapter);
        privateChatUserAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Maps the tapped row back to its viewer id through the key order of
                // privateChatUserNames. For example, if viewers with ids a and b first wrote in
                // that order, position 1 opens b.
                openPrivateChat(new ArrayList<>(privateChatUserNames.keySet()).get(position));
            }
        });
        mPrivateChatMsgList.setLayoutManager(new LinearLayoutManager(this));
        initEmojiGrid();

        // The session is built on the preview view and listener before start is called with the
        // extras.
        pushSession = new DWPushSession(mTextureView, pushListener);
        pushSession.start(getIntent().getStringExtra(EXTRA_USER_ID)
                , getIntent().getStringExtra(EXTRA_ROOM_ID)
                , getIntent().getStringExtra(EXTRA_USER_NAME)
                , getIntent().getStringExtra(EXTRA_PASSWORD));
    }

    private final DWOnPushListener pushListener = new DWOnPushListener() {
        @Override
        public void onSuccessed() {
        }

        @Override
        public void onFailed(final String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The session's failure message is shown as a toast on the UI thread.
                    ToastUtil.show(PushActivity.this, message);
                }
            });
        }

        @Override
        public void onRoomCount(final int count) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        mRoomCount.setText(getString(R.string.push_room_count, count));
                    }
                }
            });
        }

        @Override
        public void onChatMessage(final String userName, final String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        // Appends the message, notifies the one new row, and scrolls so the newest
                        // message is visible.
                        chatMessages.add(chatText(userName, message));
                        chatAdapter.notifyItemInserted(chatMessages.size() - 1);
                        mChatList.scrollToPosition(chatMessages.size() - 1);
                    }
                }
            });
        }

        @Override
        public void onPrivateChatMessage(final String viewerId, final String viewerName, final String message, final boolean fromPublisher) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    // The first message from a viewer registers them in all three collections and
                    // adds their row to the user list. Later messages from the same id add nothing
                    // there, even if the name differs.
                    if (!privateChats.containsKey(viewerId)) {
                        privateChatUserNames.put(viewerId, viewerName);
                        privateChats.put(viewerId, new ArrayList<CharSequence>());
                        privateChatUsers.add(viewerName);
                        privateChatUserAdapter.notifyItemInserted(privateChatUsers.size() - 1);
                    }
                    final List<CharSequence> messages = privateChats.get(viewerId);
                    // Messages from the publisher carry the name shown in mUserName, and others
                    // carry the viewer's name.
                    messages.add(chatText(fromPublisher ? mUserName.getText() : viewerName, message));
                    // When this viewer's conversation is open, its list is the one given to the
                    // adapter in openPrivateChat, so notifying is enough. Otherwise a viewer's
                    // message (not the publisher's own) marks the private chat icon as new.
                    if (viewerId.equals(privateChatUserId)) {
                        mPrivateChatMsgList.getAdapter().notifyItemInserted(messages.size() - 1);
                    } else if (!fromPublisher) {
                        mPrivateIcon.setImageResource(R.drawable.push_private_chat_new);
                    }
                }
            });
        }
    };

    private CharSequence chatText(CharSequence userName, String message) {
        // Formats a line as "name: message" and passes it through EmojiUtil.parseFaceMsg, as the
        // barrages on the viewing page are.
        return EmojiUtil.parseFaceMsg(this, new SpannableString(userName + ": " + message));
    }

    private void initEmojiGrid() {
        mEmojiGrid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // One grid cell per entry of EmojiUtil.FACES.
                return EmojiUtil.FACES.length;
            }

            @Override
            public Object getItem(int position) {
                return EmojiUtil.FACES[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused and only get the new image.
                final ImageView image = convertView == null ? new ImageView(PushActivity.this) : (ImageView) convertView;
                image.setImageResource(EmojiUtil.FACES[position]);
                return image;
            }
        });
        mEmojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Replaces the current selection with the face code for the tapped cell. With no
                // selection, start and end are equal, so the code is inserted at the cursor.
                mInput.getText().replace(mInput.getSelectionStart(), mInput.getSelectionEnd(), EmojiUtil.getFaceCode(position));
            }
        });
    }

    @OnClick(R.id.id_push_beauty)
    void toggleBeauty() {
        beautyOn = !beautyOn;
        pushSession.setBeauty(beautyOn);
        mBeauty.setImageResource(beautyOn ? R.drawable.push_beauty_on : R.drawable.push_beauty_off);
    }

    @OnClick(R.id.id_push_voice)
    void toggleVoice() {
        voiceOn = !voiceOn;
        pushSession.setVoiceOn(voiceOn);
        mVoice.setImageResource(voiceOn ? R.drawable.push_voice_on : R.drawable.push_voice_off);
    }

    @OnClick(R.id.id_push_camera)
    void swapCamera() {
        pushSession.switchCamera();
    }

    /**
     * Opens the input for a message to everyone.
     */
    @OnClick(R.id.id_push_chat)
    void chat() {
        mOperLayout.setVisibility(View.GONE);
        mMaskLayer.setVisibility(View.VISIBLE);
        mChatLayout.setVisibility(View.VISIBLE);
        // Focus goes to the input first, because showKeyboard(true) asks for the keyboard on
        // mInput.
        mInput.requestFocus();
        showKeyboard(true);
    }

    /**
     * Shows or hides the emoji grid under the input, in place of the keyboard.
     */
    @OnClick(R.id.id_push_chat_emoji)
    void emoji() {
        final boolean show = mEmojiGrid.getVisibility() != View.VISIBLE;
        mEmojiGrid.setVisibility(show ? View.VISIBLE : View.GONE);
        // The grid and the keyboard take turns: showing the grid hides the keyboard, and hiding it
        // brings the keyboard back.
        showKeyboard(!show);
    }

    /**
     * Sends the input to the open conversation's viewer, or else to everyone.
     */
    @OnClick(R.id.id_push_chat_send)
    void sendMsg() {
        // Whitespace is trimmed, so an input of only spaces counts as empty and sends nothing.
        final String message = mInput.getText().toString().trim();
        if (message.isEmpty()) {
            ToastUtil.show(this, getString(R.string.push_chat_empty));
            return;
        }
        // With a conversation open the reply goes to that viewer and the panels stay open for
        // more. A public message closes every overlay after sending.
        if (privateChatUserId != null) {
            pushSession.sendPrivateChatMsg(privateChatUserId, message);
        } else {
            pushSession.sendChatMsg(message);
            dismissAll();
        }
        // The input is cleared after either kind of send.
        mInput.setText("");
    }

    @OnClick(R.id.id_push_private_chat)
    void openPrivateChatUserList() {
        mOperLayout.setVisibility(View.GONE);
        mMaskLayer.setVisibility(View.VISIBLE);
        mPrivateChatUserLayout.setVisibility(View.VISIBLE);
        // Opening the viewer list resets the icon from its "new message" look.
        mPrivateIcon.setImageResource(R.drawable.push_private_chat);
    }

    @OnClick(R.id.id_private_chat_user_close)
    void closePrivateChatUserList() {
        dismissAll();
    }

    /**
     * Opens the conversation with this viewer, with the input for replies.
     */
    private void openPrivateChat(String viewerId) {
        // Set first so that sendMsg replies to this viewer and incoming messages from them refresh
        // the list shown below.
        privateChatUserId = viewerId;
        mPrivateChatUserName.setText(privateChatUserNames.get(viewerId));
        // A new adapter is built over this viewer's own message list each time a conversation is
        // opened.
        mPrivateChatMsgList.setAdapter(new TextAdapter(privateChats.get(viewerId)));
        mPrivateChatUserLayout.setVisibility(View.GONE);
        mPrivateChatMsgLayout.setVisibility(View.VISIBLE);
        mChatLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Back from a conversation to the list of viewers.
     */
    @OnClick(R.id.id_private_chat_back)
    void backChatUser() {
        // Clearing the open viewer means later sends go to everyone again, until another
        // conversation is opened.
        privateChatUserId = null;
        showKeyboard(false);
        mPrivateChatMsgLayout.setVisibility(View.GONE);
        mChatLayout.setVisibility(View.GONE);
        mEmojiGrid.setVisibility(View.GONE);
        mPrivateChatUserLayout.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.id_private_chat_close)
    void closePrivate() {
        dismissAll();
    }

    /**
     * Closes whatever is open over the preview: the input, the emoji grid, the private chats.
     */
    @OnClick(R.id.id_push_mask_layer)
    void dismissAll() {
        // Clears the open conversation as well as hiding every panel, so the next send is public.
        privateChatUserId = null;
        showKeyboard(false);
        mChatLayout.setVisibility(View.GONE);
        mEmojiGrid.setVisibility(View.GONE);
        mPrivateChatUserLayout.setVisibility(View.GONE);
        mPrivateChatMsgLayout.setVisibility(View.GONE);
        mMaskLayer.setVisibility(View.GONE);
        mOperLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stops pushing and leaves.
     */
    @OnClick(R.id.id_push_close)
    void close() {
        // Stops the push before finishing. onDestroy then calls stop again.
        pushSession.stop();
        finish();
    }

    private void showKeyboard(boolean show) {
        // Showing targets mInput directly. Hiding goes through mInput's window token, which closes
        // the keyboard for that window.
        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            inputMethodManager.showSoftInput(mInput, 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the session on every exit, not only through close().
        pushSession.stop();
        unbinder.unbind();
        super.onDestroy();
    }

    /**
     * One line of text a row.
     */
    private static class TextAdapter extends BaseQuickAdapter<CharSequence, BaseViewHolder> {

        TextAdapter(List<CharSequence> data) {
            // Each row inflates push_chat_item and shows its text in push_chat_text. The same
            // adapter serves the public chat, the viewer names and the private messages.
            super(R.layout.push_chat_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CharSequence item) {
            helper.setText(R.id.push_chat_text, item);
        }
    }
}
