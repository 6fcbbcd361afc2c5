/*
 * Shows the chapter-practice units in an expandable list and gates locked units behind a share or
 * follow step. The presenter loads data off the main thread and calls back into showTopicUnits,
 * which replaces the adapter each time. When a non-VIP user opens a unit that needs sharing,
 * handleShareRequirement picks either the share dialog or the follow dialog. A successful unlock
 * sets needRefresh and pendingGroupPosition and then reloads, so that group is opened again once
 * the new data arrives. Two local broadcasts also trigger reloads; one of them acts only after a
 * practice page was opened from this list, which pendingReload records.
 */
package com.sytatia.shell3.topic.chapterpractice;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pokercc.views.StateFrameLayout;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.IShareComponent;
import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseViewFragment;
import com.tellenix.contract.topicentity.TopicUnit;
import com.tellenix.contract.util.ToastUtil;
import com.sytatia.shell3.R;
import com.sytatia.shell3.R2;
import com.sytatia.shell3.topic.adapter.ChapterPracticeAdapter;
import com.sytatia.shell3.view.ExpandListView;
import com.sytatia.shell3.view.GzhTipsDialogFragment;

import java.util.List;

import javax.inject.Inject;

import rx.SingleSubscriber;

public class ChapterPracticeFragment extends BaseViewFragment implements ChapterPracticeContract.ChapterPracticeView {
    Unbinder butterKnifeUnbinder;
    private static final String TAG = "ChapterPracticeFragment";
    @Inject
    ChapterPracticePresenter presenter;
    @Inject
    IShareComponent shareComponent;
    @BindView(R2.id.mExpandableListView)
    ExpandListView mExpandableListView;
    @BindView(R2.id.scrollView)
    NestedScrollView scrollView;
    private ChapterPracticeAdapter adapter;
    /**
     * Key of the most recently started share; onDestroyView uses it to unregister the share
     * callback. It stays null until a share is started, and each new share overwrites it.
     */
    private String callbackKey;
    @Inject
    IAppInfoBridge appInfoBridge;
    @Inject
    IPageNavigator pageNavigator;
    /**
     * Set after a share or follow unlock succeeds, just before loadTopics. showTopicUnits consumes
     * and clears it.
     */
    private boolean needRefresh;
    /**
     * Set when a chapter is opened from this list. pageDestroyReceiver reloads only while it is
     * true and then clears it, so closing practice pages opened elsewhere causes no reload.
     */
    private boolean pendingReload;
    private int pendingGroupPosition = 0;//重载数据完成后 自动展开position


    /**
     * The work is posted so that it runs after the list has laid out any group expanded just
     * before the call. The position is used as an index into the list's current child views; if no
     * child exists at that index, nothing scrolls.
     */
    private void scrollToGroup(final int position) {
        mExpandableListView.post(new Runnable() {
            @Override
            public void run() {
                View childView = mExpandableListView.getChildAt(position);

                if (childView != null) {
                    int location[] = new int[2];
                    int parentLoc[] = new int[2];
                    childView.getLocationOnScreen(location);
                    mExpandableListView.getLocationOnScreen(parentLoc);
                    // This is the row's screen Y minus the list's screen Y. For example, a row at
                    // 900 in a list at 200 gives a scroll of 700.
                    int offsetY = -(parentLoc[1] - location[1]);
                    // The outer NestedScrollView is what gets scrolled, not the list.
                    scrollView.scrollTo(0, offsetY);
                }
            }
        });
    }


    /**
     * Does nothing for VIP users or for units that do not need sharing. Sharetype 1 goes to the
     * follow dialog, while 0 and every other value go to the share dialog.
     */
    private void handleShareRequirement(TopicUnit unit, int groupPosition) {
        if (!appInfoBridge.getUserPermission().isTopicVip() && unit.isNeedShare()) {
            int sharetype = unit.getSharetype();
            switch (sharetype) {
                case 0:
                    showShareDialog(unit, groupPosition);
                    break;
                case 1:
                    showFollowGzhDialog(unit, groupPosition);
                    break;
                default:
                    showShareDialog(unit, groupPosition);
                    break;
            }
        }
    }


    /**
     * The arguments bundle is empty; the fragment reads nothing from it.
     */
    public static ChapterPracticeFragment newInstance() {
        Bundle args = new Bundle();
        ChapterPracticeFragment fragment = new ChapterPracticeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showFollowGzhDialog(final TopicUnit unit, final int groupPosition) {
        // If a follow record already exists for this username, the follow step is skipped and the
        // share dialog is offered instead.
        if (!shareComponent.getFollowGongzhongHaoRecord(requireContext(), appInfoBridge.getUserInfo().getUsername())) {
            final GzhTipsDialogFragment gzhTipsDialogFragment = GzhTipsDialogFragment.newInstance();
            // commitAllowingStateLoss lets the add go ahead even if the activity has already saved
            // its state, in which case the dialog may be lost on restore.
            getActivity().getSupportFragmentManager().beginTransaction().add(gzhTipsDialogFragment, "gongzhonghao").commitAllowingStateLoss();

            // Both the top button and dismissal collapse the group; only the bottom button moves
            // on to the follow flow.
            gzhTipsDialogFragment.setListener(new GzhTipsDialogFragment.Listener() {
                @Override
                public void onTopClick() {
                    mExpandableListView.collapseGroup(groupPosition);
                }

                @Override
                public void onBottomClick() {
                    openWeChatFollow(unit, groupPosition);
                }

                @Override
                public void onDialogDismissed() {
                    mExpandableListView.collapseGroup(groupPosition);
                }
            });
        } else {
            showShareDialog(unit, groupPosition);
        }
    }

    /**
     * Paired with unregisterReceivers in onDestroyView, so the receivers live exactly as long as
     * the view.
     */
    private void registerReceivers() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(requireContext());
        broadcastManager.registerReceiver(topicResourceReceiver, new IntentFilter(ITopicDataBridge.ACTION_TOPIC_RESOURCE_CHANGE));
        broadcastManager.registerReceiver(pageDestroyReceiver, new IntentFilter("topic_page_destroy"));
    }

    //关注公众号
    private void openWeChatFollow(final TopicUnit unit, final int groupPosition) {
        // The account name is copied before the dialog appears, so the user can paste it once the
        // messaging app is open.
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, unit.getGongzhonghao());
        cmb.setPrimaryClip(clip);
        new AlertDialog.Builder(getActivity()).setCancelable(false).setTitle("关注公众号解锁").setMessage("官方微信号,已复制到剪切板,请打开微信查找公众号").setPositiveButton("打开微信", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // The messaging app is started by its explicit launcher component. If it is
                    // not installed, startActivity throws and the catch block shows a toast and
                    // collapses the group.
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                    // The share count and follow record are saved only if startActivity returned
                    // without throwing, so a failed launch leaves the unit locked.
                    shareComponent.plusShareCount(getContext(), appInfoBridge.getUserInfo().getUsername(), appInfoBridge.getProductInfo().getProductType(), String.valueOf(unit.getId()));
                    shareComponent.saveFollowGongzhongHaoRecord(getContext(), appInfoBridge.getUserInfo().getUsername());
                    needRefresh = true;
                    // This is set before loadTopics so that the reload's showTopicUnits call
                    // re-expands the same group.
                    pendingGroupPosition = groupPosition;
                    presenter.loadTopics();
                } catch (Exception e) {
                    ToastUtil.show(requireContext(), "打开微信失败", true);
                    mExpandableListView.collapseGroup(groupPosition);
                }
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mExpandableListView.collapseGroup(groupPosition);
            }
        }).show();


    }

    private void bindListListeners() {
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                TopicUnit group = (TopicUnit) adapter.getGroup(groupPosition);
                // For a locked unit the child click shows the unlock dialog and returns false,
                // which does not consume the event. This check matches the one in
                // handleShareRequirement.
                if (!appInfoBridge.getUserPermission().isTopicVip() && group.isNeedShare()) {
                    handleShareRequirement(group, groupPosition);
                    return false;
                } else {
                    TopicUnit.TopicChapter child = (TopicUnit.TopicChapter) adapter.getChild(groupPosition, childPosition);
                    AppComponent.obtain(requireContext()).getTopicDataBridge().startFreeTopicPage(requireContext(), child.getId(), child.getName(), child.getParentName());
                    // Marks that a practice page was opened from here, so the next
                    // topic_page_destroy broadcast reloads this list.
                    pendingReload = true;
                    return true;
                }
            }
        });

        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                TopicUnit group = (TopicUnit) adapter.getGroup(groupPosition);
                // Returns false in every case, so the list still expands the group while any
                // unlock dialog is shown. The cancel and failure paths collapse it again.
                handleShareRequirement(group, groupPosition);
                return false;
            }
        });

        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // adapter is null until the first showTopicUnits call. Each expansion collapses
                // every other group, so at most one group stays open.
                if (adapter != null) {
                    int count = adapter.getGroupCount();
                    for (int j = 0; j < count; j++) {
                        if (groupPosition != j) {
                            mExpandableListView.collapseGroup(j);
                        }
                    }
                }
            }
        });
    }

    private void showShareDialog(final TopicUnit unit, final int groupPosition) {
        String extName = unit.getExtName();
        // The unit's extName replaces the {1} placeholder in the message.
        new AlertDialog.Builder(getActivity()).setTitle("分享解锁").setMessage("分享到{1}，解锁本套试题".replace("{1}", extName)).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mExpandableListView.collapseGroup(groupPosition);
            }
        }).setCancelable(false).setPositiveButton("分享", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String chapterId = String.valueOf(unit.getId());
                // The key is the prefix plus the unit id; for example, id 12 gives "chapterid12".
                // It is kept on the fragment field so onDestroyView can unregister the callback.
                final String callbackKey = "chapterid" + chapterId;
                ChapterPracticeFragment.this.callbackKey = callbackKey;
                String extsdesc = unit.getExtsdesc();
                final String url = shareComponent.getShareChapterUrl(unit.getExtsurl());
                String title, summary = null;
                // With an empty extsdesc, both the title and summary come from app string
                // resources. Otherwise the title is extsdesc and the summary stays null.
                if (TextUtils.isEmpty(extsdesc)) {
                    title = getActivity().getString(R.string.sh_share_app_title);
                    summary = getActivity().getString(R.string.sh_share_app_desc);
                } else {
                    title = extsdesc;
                }
                shareComponent.share(getContext(), callbackKey, title, summary, url, null, null);
                shareComponent.registerCallback(callbackKey, new IShareComponent.ShareCallback() {
                    @Override
                    public void onCancel() {
                        ToastUtil.show(getContext(), "取消分享");
                        mExpandableListView.collapseGroup(groupPosition);
                    }

                    @Override
                    public void onComplete() {
                        // The unit counts as unlocked only after the share record upload succeeds.
                        // Only then is the local count incremented and a reload started. On upload
                        // error, the group is left open and only a toast is shown.
                        shareComponent.uploadShareRecord(getContext(), chapterId, appInfoBridge.getUserInfo().getUsername(), appInfoBridge.getProductInfo().getProductType()).subscribe(new SingleSubscriber<Boolean>() {
                            @Override
                            public void onSuccess(Boolean value) {
                                shareComponent.plusShareCount(getContext(), appInfoBridge.getUserInfo().getUsername(), appInfoBridge.getProductInfo().getProductType(), String.valueOf(unit.getId()));
                                needRefresh = true;
                                pendingGroupPosition = groupPosition;
                                presenter.loadTopics();
                            }

                            @Override
                            public void onError(Throwable error) {
                                ToastUtil.show(getContext(), "分享出了点小问题请您重新尝试分享一下");
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        // As with cancel, a failed share collapses the group back.
                        ToastUtil.show(getContext(), "分享失败");
                        mExpandableListView.collapseGroup(groupPosition);
                    }
                });
            }
        }).show();
    }


    private void unregisterReceivers() {
        // Unregisters the same two receiver instances registered in registerReceivers.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(topicResourceReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(pageDestroyReceiver);
    }

    private BroadcastReceiver topicResourceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This receiver reloads on every resource-change broadcast, whether or not
            // pendingReload is set.
            presenter.loadTopics();
        }
    };


    //答题页面关闭时 如果答题页是从本页打开的 则刷新本页题目
    private BroadcastReceiver pageDestroyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (pendingReload) {
                presenter.loadTopics();
                pendingReload = false;
            }
        }
    };

    @Override
    public void reloadTopics() {
        presenter.loadTopics();
    }

    @Override
    public void showState(StateFrameLayout.ViewState viewState) {

    }

    @Override
    public void showTopicUnits(List<TopicUnit> topicUnits, boolean hasLast, int gIndex, int cIndex) {
        // A new adapter is built for every load, which resets all group expansion; that is why
        // groups are expanded again below.
        adapter = new ChapterPracticeAdapter(topicUnits, appInfoBridge);
        mExpandableListView.setAdapter(adapter);
        if (hasLast) {
            mExpandableListView.expandGroup(gIndex);
            // The scroll index is the sum of the two positions. For example, gIndex 2 and cIndex 3
            // scroll to child view 5.
            scrollToGroup(gIndex + cIndex);
        }
        if (needRefresh) {
            // Clearing the flag here makes the re-expansion happen only for the load that the
            // unlock started.
            adapter.notifyDataSetChanged();
            needRefresh = false;
            // This runs after the hasLast branch, so the expand listener collapses the
            // latest-record group and the unlocked group stays open.
            mExpandableListView.expandGroup(pendingGroupPosition);
        }
    }

    @Override
    protected BaseFragmentPresenter onCreatePresenter(@NonNull AppComponent appComponent) {
        // The presenter field stays null until this injection runs, so the injection must come
        // before the return.
        DaggerChapterPracticeComponent.builder()
                .appComponent(appComponent)
                .chapterPracticeModule(new ChapterPracticeComponent.ChapterPracticeModule(this))
                .build().inject(this);
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sh_chapter_practice_fragment, container, false);
        // Views are bound before loadTopics because its result is posted back and touches
        // mExpandableListView.
        butterKnifeUnbinder = ButterKnife.bind(this, view);
        presenter.loadTopics();
        bindListListeners();
        registerReceivers();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        butterKnifeUnbinder.unbind();
        // callbackKey is still null if no share was started in this view's lifetime.
        shareComponent.unRegisterCallback(getContext(), callbackKey);
        unregisterReceivers();
        // Marks the view as gone, so loads still in flight do not call showTopicUnits on unbound
        // views.
        presenter.setViewDestroyed(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
