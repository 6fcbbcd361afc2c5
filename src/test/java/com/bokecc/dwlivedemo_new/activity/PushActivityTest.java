/*
 * Robolectric tests of the teacher's push screen against a local API server. start builds the
 * screen with a room, a user name and a push password in its intent. The tests then check the
 * camera preview, the online count and chats, the tool toggles, public and private chat, and
 * closing. Helpers read the resource id a drawable was created from, turn a quick adapter into its
 * items' strings, and poll until a given row appears. Clicks go through the live test's click, so
 * each one bypasses the debounce and is followed by a main looper run. tearDown destroys the
 * screen before stopping the server, so every test must call start.
 */
package com.bokecc.dwlivedemo_new.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bokecc.dwlivedemo_new.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sytatia.escode.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import es.stubserver.EsApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {

    private EsApiServer server;
    /**
     * Set by start; tearDown dereferences it, so a test that never calls start fails in tearDown.
     */
    private ActivityController<PushActivity> controller;
    private PushActivity push;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer(0);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    private void start(String password) {
        controller = Robolectric.buildActivity(PushActivity.class, new Intent(RuntimeEnvironment.getApplication(), PushActivity.class)
                .putExtra(PushActivity.EXTRA_USER_ID, "es-play-key")
                .putExtra(PushActivity.EXTRA_ROOM_ID, "ROOM_CC_KUAIJI_0001")
                .putExtra(PushActivity.EXTRA_USER_NAME, "王老师")
                .putExtra(PushActivity.EXTRA_PASSWORD, password)).setup();
        push = controller.get();
    }

    private static void click(View view) throws Exception {
        PcLivePlayTest.click(view);
    }

    private static int icon(Drawable drawable) {
        // Robolectric records which resource each drawable was loaded from, so icon states are
        // compared by resource id.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static List<String> rows(RecyclerView list) {
        final BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Rows are compared through each item's toString, which the expected rows give as the
            // sender, a colon and the message.
            rows.add(adapter.getItem(i).toString());
        }
        return rows;
    }

    private static void waitRow(final RecyclerView list, final String row) throws Exception {
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter may still be unset while the screen loads, hence the null check
                // before reading rows.
                return list.getAdapter() != null && rows(list).contains(row);
            }
        });
    }

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void pushingShowsThePreviewThePusherTheRoomAndItsChats() throws Exception {
        start("push-0001");
        // The preview is already running when setup returns, before any reply from the server.
        assertTrue(push.mTextureView.isPreviewing());
        assertEquals("王老师", push.mUserName.getText().toString());
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The online count comes from the server, so it is polled rather than read once.
                return "在线2人".equals(push.mRoomCount.getText().toString());
            }
        });
        waitRow(push.mChatList, "小李: 今天讲第三章吗[em2_01]");
        assertEquals(Arrays.asList("小张: 老师好", "小李: 今天讲第三章吗[em2_01]"), rows(push.mChatList));
        // The icon shows the unread-message state until the private chat panel opens, when it
        // switches to the plain icon.
        assertEquals(R.drawable.push_private_chat_new, icon(push.mPrivateIcon.getDrawable()));

        // beauty and voice toggle their icons; the camera swaps
        click(push.mBeauty);
        // Each tap flips the beauty icon between on and off.
        assertEquals(R.drawable.push_beauty_on, icon(push.mBeauty.getDrawable()));
        click(push.mBeauty);
        assertEquals(R.drawable.push_beauty_off, icon(push.mBeauty.getDrawable()));
        click(push.mVoice);
        assertEquals(R.drawable.push_voice_off, icon(push.mVoice.getDrawable()));
        click(push.findViewById(R.id.id_push_camera));
        // After one swap, the front camera is no longer in use.
        assertFalse(push.mTextureView.isFrontCamera());

        // chat: the input, an emoji from the grid, send: the message comes back in the chat list
        click(push.findViewById(R.id.id_push_chat));
        // Opening chat shows the input panel and the mask, and hides the operation bar.
        assertTrue(shown(push.mChatLayout) && shown(push.mMaskLayer) && !shown(push.mOperLayout));
        push.mInput.setText("大家好");
        // The caret placed after the third character is where the emoji code is inserted.
        push.mInput.setSelection(3);
        click(push.mEmoji);
        assertTrue(shown(push.mEmojiGrid));
        // Grid position 1 inserts code [em2_02] at the caret.
        push.mEmojiGrid.performItemClick(null, 1, 1);
        assertEquals("大家好[em2_02]", push.mInput.getText().toString());
        click(push.findViewById(R.id.id_push_chat_send));
        // Sending closes the panel and the mask; the message reaches the list only once the server
        // sends it back, hence waitRow.
        assertFalse(shown(push.mChatLayout) || shown(push.mMaskLayer));
        waitRow(push.mChatList, "王老师: 大家好[em2_02]");

        // the mask closes what is open
        click(push.findViewById(R.id.id_push_chat));
        // Tapping the mask closes the open chat panel and brings back the operation bar.
        click(push.mMaskLayer);
        assertTrue(!shown(push.mChatLayout) && shown(push.mOperLayout));

        // private chat: the users, one's conversation with a reply, back to the users, close
        click(push.mPrivateIcon);
        assertTrue(shown(push.mPrivateChatUserLayout));
        assertEquals(R.drawable.push_private_chat, icon(push.mPrivateIcon.getDrawable()));
        assertEquals(Arrays.asList("小李"), rows(push.mPrivateChatUserList));
        // The list has no laid-out child to click until it is measured and laid out, so a 720 by
        // 600 pass is forced by hand.
        push.mPrivateChatUserList.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        push.mPrivateChatUserList.layout(0, 0, 720, 600);
        click(push.mPrivateChatUserList.getChildAt(0));
        assertTrue(shown(push.mPrivateChatMsgLayout) && !shown(push.mPrivateChatUserLayout));
        assertEquals("小李", push.mPrivateChatUserName.getText().toString());
        assertEquals(Arrays.asList("小李: 老师，课件在哪里下载？"), rows(push.mPrivateChatMsgList));
        push.mInput.setText("看群公告");
        click(push.findViewById(R.id.id_push_chat_send));
        waitRow(push.mPrivateChatMsgList, "王老师: 看群公告");
        // A reply in a private conversation appears only in that conversation, not in the public
        // chat list.
        assertFalse(rows(push.mChatList).contains("王老师: 看群公告"));
        click(push.findViewById(R.id.id_private_chat_back));
        // Back returns from the conversation to the user list.
        assertTrue(shown(push.mPrivateChatUserLayout) && !shown(push.mPrivateChatMsgLayout));
        click(push.findViewById(R.id.id_private_chat_user_close));
        assertTrue(!shown(push.mPrivateChatUserLayout) && !shown(push.mMaskLayer) && shown(push.mOperLayout));

        // close stops pushing and leaves
        click(push.findViewById(R.id.id_push_close));
        // Closing finishes the activity and also stops the camera preview.
        assertTrue(push.isFinishing());
        assertFalse(push.mTextureView.isPreviewing());
    }

    @Test
    public void aWrongPushPasswordIsRefused() throws Exception {
        start("push-9999");
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A refused push password is shown only as a toast, and it is polled because the
                // server gives the answer.
                return "推流密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
