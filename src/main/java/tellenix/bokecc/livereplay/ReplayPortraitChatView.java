/*
 * Shows replay chat messages in a scrolling list and holds back new batches behind a "new message"
 * button while the user is scrolled away from the bottom. Clear, progress and receive events are
 * forwarded to ReplayChatViewHelper, which reports back through the listener built in the field
 * initializer. That listener either puts the batch into the adapter and scrolls to the end, or
 * keeps a copy in tempChatMessageList and shows the button. The held batch is applied when the
 * button is tapped or when a scroll reaches the last row. onSetUserId must run before any
 * forwarding method, because it creates the adapter and checkUserId throws until it has run.
 */
package tellenix.bokecc.livereplay;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class ReplayPortraitChatView extends FrameLayout implements IChatView {
	private QMUIRoundButton btnNewMsg;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private View emptyView;
	private String userId;
	private ReplayChatAdapter chatAdapter;
	@Nullable
	private List<ReplayChatMsg> tempChatMessageList;
	private final ReplayChatViewHelper replayChatViewHelper = new ReplayChatViewHelper(
			new ReplayChatViewHelper.OnDataSetChangeListener() {
				@Override
				public void onClearData() {
					// Messages held behind the button are cleared with the list.
					chatAdapter.clearData();
					tempChatMessageList = null;
					btnNewMsg.setVisibility(GONE);
				}

				@Override
				public void onNewData(List<ReplayChatMsg> chatMsgList) {
					// Follows new messages only when the last row is visible or the list is empty.
					// For example, with 20 rows and last visible position 19 the batch is shown
					// and scrolled to its end, while at position 12 it is held and the button
					// appears.
					if (layoutManager.findLastVisibleItemPosition() == (chatAdapter.getItemCount() - 1)
							|| chatAdapter.getItemCount() == 0) {
						chatAdapter.setNewData(chatMsgList);
						recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
						tempChatMessageList = null;
					} else {
						// Copied so that later changes the caller makes to chatMsgList do not
						// reach the held batch.
						tempChatMessageList = new ArrayList<>(chatMsgList);
						btnNewMsg.setVisibility(VISIBLE);
					}
				}
			});

	public ReplayPortraitChatView(Context context) {
		this(context, null);
	}

	public ReplayPortraitChatView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ReplayPortraitChatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(getContext(), R.layout.replay_portrait_chat_layout, this);
		emptyView = findViewById(R.id.empty_place_holder);
		recyclerView = findViewById(R.id.chat_container);
		btnNewMsg = findViewById(R.id.btn_have_new_msg);
		layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		btnNewMsg.setChangeAlphaWhenPress(true);
		btnNewMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnNewMsg.setVisibility(GONE);
				// The held list may be null or empty here, but the scroll to the end still runs.
				if (CollectionUtils.isNotEmpty(tempChatMessageList)) {
					chatAdapter.setNewData(tempChatMessageList);
				}
				recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
			}
		});
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Reaching the bottom by hand applies the held batch like a tap, but without
				// scrolling; the visibility check keeps ordinary scrolling at the bottom from
				// reapplying it.
				if (layoutManager.findLastVisibleItemPosition() == (chatAdapter.getItemCount() - 1)
						&& btnNewMsg.getVisibility() == VISIBLE
						) {
					btnNewMsg.setVisibility(GONE);
					if (CollectionUtils.isNotEmpty(tempChatMessageList)) {
						chatAdapter.setNewData(tempChatMessageList);
					}
				}
			}
		});
	}

	/**
	 * A null or empty userId means onSetUserId has not run, so chatAdapter would still be null in
	 * the forwarded calls.
	 */
	private void checkUserId() {
		if (StringUtils.isEmpty(userId)) {
			throw new RuntimeException("please set userId set first ,class OnSetUserId");
		}
	}

	@Override
	public void onChatViewEnable(boolean isEnable) {
		// Needs no userId, unlike the forwarding methods below.
		setVisibility(isEnable ? VISIBLE : GONE);
	}

	@Override
	public void onClearChatView() {
		checkUserId();
		replayChatViewHelper.onClearChatView();
	}

	@Override
	public void onProgressChange(long position, long duration) {
		checkUserId();
		replayChatViewHelper.onProgressChange(position, duration);
	}

	@Override
	public void onReceiveMessage(List<ReplayChatMsg> replayChatMsgList) {
		checkUserId();
		replayChatViewHelper.onReceiveMessage(replayChatMsgList);
	}

	/**
	 * Calling this again replaces the adapter, so rows held by the earlier adapter are no longer
	 * shown.
	 */
	@Override
	public void onSetUserId(String userId) {
		this.userId = userId;
		chatAdapter = new ReplayChatAdapter(userId);
		recyclerView.setAdapter(chatAdapter);
		chatAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				if (chatAdapter.getItemCount() == 0) {
					emptyView.setVisibility(VISIBLE);
				} else {
					emptyView.setVisibility(GONE);
				}
			}
		});
	}
}
