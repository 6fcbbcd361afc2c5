/*
 * Shows past exam paper units in an expandable list, one group per unit with its tests as
 * children. onCreatePresenter runs Dagger injection, and onCreateView then binds views, asks the
 * presenter to load, registers two local broadcast receivers and installs the list listeners.
 * Group and child taps are gated on topic VIP permission. Group 0, when its unit needs sharing,
 * opens a share dialog whose successful upload reloads the list and re-expands that group through
 * the shareCompleted and expandedGroupIndex fields. Opening a test sets pendingReload, so a later
 * "topic_page_destroy" broadcast reloads once.
 */
package com.sytatia.shell3.topic.pastexampapers;

import android.content.BroadcastReceiver;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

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
import com.sytatia.shell3.topic.adapter.TopicUnitAdapter;
import com.sytatia.shell3.view.ExpandListView;
import com.sytatia.shell3.view.NotVipTipsDialogFragment;

import java.util.List;

import javax.inject.Inject;

import rx.SingleSubscriber;

public class PastExamPapersFragment extends BaseViewFragment implements PastExamPapersContract.PastExamPapersView {

    /**
     * Filled by the inject call in onCreatePresenter, which must run before onCreateView calls
     * loadTopicUnits on it.
     */
    @Inject
    PastExamPapersPresenter presenter;

    @Inject
    IAppInfoBridge appInfoBridge;

    Unbinder unbinder;
    @BindView(R.id.mRlNotVipTip)
    RelativeLayout mRlNotVipTip;
    @BindView(R.id.llPay)
    LinearLayout llPay;

    @Inject
    IShareComponent shareComponent;

    @Inject
    IPageNavigator pageNavigator;


    /**
     * Replaced by a new instance on every showTopicUnits call and null until the first load
     * arrives, which is why onGroupExpand checks it.
     */
    private TopicUnitAdapter adapter;

    /**
     * Set only after a share upload succeeds, read once by the next showTopicUnits, then cleared
     * so later reloads do not re-expand a group.
     */
    private boolean shareCompleted;
    /**
     * Group to expand again after the reload that follows a successful share; it starts at 0, the
     * only group that can trigger sharing.
     */
    private int expandedGroupIndex = 0;
    /**
     * Set when a test page is opened, and consumed by pageDestroyReceiver so only the first
     * page-destroy broadcast after that triggers a reload.
     */
    private boolean pendingReload;

    /**
     * Posted to the list's queue so it runs after the new adapter has laid out its rows;
     * getChildAt indexes visible child views, not adapter positions.
     */
    private void scrollToGroup(final int groupIndex) {
        mExpandableListView.post(new Runnable() {
            @Override
            public void run() {
                View groupView = mExpandableListView.getChildAt(groupIndex);
                if (groupView != null) {
                    int[] locationGroupView = new int[2];
                    int[] locationExpandableListView = new int[2];
                    groupView.getLocationOnScreen(locationGroupView);
                    mExpandableListView.getLocationOnScreen(locationExpandableListView);
                    // Vertical distance from the list's top to the row's top on screen, for
                    // example list at y=300 and row at y=900 gives 600, used as the scroll view's
                    // target y.
                    int offset = -(locationExpandableListView[1] - locationGroupView[1]);
                    scrollView.scrollTo(0, offset);
                }
            }
        });
    }

    @BindView(R.id.scrollView)
    NestedScrollView scrollView;

    /**
     * The dialog cannot be dismissed by back or outside taps, so the user must pick either button.
     * Cancel collapses the group that opened it.
     */
    private void showShareDialog(final TopicUnit topicUnit, final int groupIndex) {
        String tiltle = topicUnit.getExtName();
        new AlertDialog.Builder(getActivity())
                .setTitle("分享解锁")
                .setMessage("分享到{1}，解锁本套试题".replace("{1}", tiltle))
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 如果取消
                        mExpandableListView.collapseGroup(groupIndex);
                    }
                })
                .setCancelable(false)
                .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String chapterId = String.valueOf(topicUnit.getId());

                        // The same key is passed to share and registerCallback so the callback
                        // pairs with this share, for example id 12 gives "chapterid12".
                        String key = "chapterid" + chapterId;
                        String shareTitle = topicUnit.getExtsdesc();
                        String shareDescripTion = null;
                        String shareTargetUrl = shareComponent.getShareChapterUrl(topicUnit.getExtsurl());
                        // When the unit has no share text, the app-level title and description
                        // strings are used instead; otherwise the description stays null.
                        if (TextUtils.isEmpty(shareTitle)) {
                            shareTitle = getActivity().getString(R.string.sh_share_app_title);
                            shareDescripTion = getActivity().getString(R.string.sh_share_app_desc);
                        }
                        shareComponent.share(getContext(), key, shareTitle, shareDescripTion, shareTargetUrl, null, null);

                        shareComponent.registerCallback(key, new IShareComponent.ShareCallback() {
                            @Override
                            public void onComplete() {
                                // Records the share for this chapter, user and product. Only
                                // success bumps the share count, arms the re-expand fields and
                                // reloads, so showTopicUnits can reopen the group with refreshed
                                // data.
                                shareComponent.uploadShareRecord(getContext(),
                                        chapterId,
                                        appInfoBridge.getUserInfo().getUsername(),
                                        appInfoBridge.getProductInfo().getProductType()
                                ).subscribe(new SingleSubscriber<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean value) {
                                        shareComponent.plusShareCount(getContext(), appInfoBridge.getUserInfo().getUsername(), appInfoBridge.getProductInfo().getProductType(), String.valueOf(topicUnit.getId()));
                                        shareCompleted = true;
                                        expandedGroupIndex = groupIndex;
                                        presenter.loadTopicUnits();
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        // On upload failure nothing is reloaded and the group is
                                        // left as it is, so the user can share again.
                                        ToastUtil.show(getContext(), "分享出了点小问题请您重新尝试分享一下");
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {
                                ToastUtil.show(getContext(), "取消分享");
                                // Cancel and failure both collapse the group, so the locked unit
                                // does not stay open.
                                mExpandableListView.collapseGroup(groupIndex);
                            }

                            @Override
                            public void onError() {
                                ToastUtil.show(getContext(), "分享失败");
                                mExpandableListView.collapseGroup(groupIndex);
                            }

                        });
                    }
                }).show();
    }

    /**
     * The argument bundle is empty; the fragment reads no arguments.
     */
    public static PastExamPapersFragment newInstance() {
        Bundle args = new Bundle();
        PastExamPapersFragment fragment = new PastExamPapersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.mExpandableListView)
    ExpandListView mExpandableListView;


    /**
     * Reloads on every topic resource change broadcast, whether or not a test page was opened.
     */
    private BroadcastReceiver resourceChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.loadTopicUnits();
        }
    };

    /**
     * Reloads only if a test was opened since the last such broadcast, then clears the flag so
     * repeated broadcasts do nothing.
     */
    private BroadcastReceiver pageDestroyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (pendingReload) {
                presenter.loadTopicUnits();
                pendingReload = false;
            }
        }
    };

    /**
     * Registered in onCreateView and unregistered in onDestroyView, so both receivers live exactly
     * as long as the view.
     */
    private void registerReceivers() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(requireContext());
        lbm.registerReceiver(resourceChangeReceiver, new IntentFilter(ITopicDataBridge.ACTION_TOPIC_RESOURCE_CHANGE));
        lbm.registerReceiver(pageDestroyReceiver, new IntentFilter("topic_page_destroy"));
    }

    private void unregisterReceivers() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(resourceChangeReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(pageDestroyReceiver);
    }

    @Override
    protected BaseFragmentPresenter onCreatePresenter(@NonNull AppComponent appComponent) {
        DaggerPastExamPapersComponent.builder()
                .appComponent(appComponent)
                .pastExamPapersModule(new PastExamPapersModule(this))
                .build()
                .inject(this);
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sh_past_exam_papers_fragment,container,false);
        // Views must be bound before the load call, because its result comes back through
        // showTopicUnits, which uses mExpandableListView.
        unbinder = ButterKnife.bind(this, view);

        presenter.loadTopicUnits();
        registerReceivers();
        setListeners();

        return view;
    }

    private void setListeners() {
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, int childPosition, long id) {
                // Non-VIP users get the upsell dialog, and dismissing it collapses the group
                // again; returning false leaves the click unconsumed.
                if (!appInfoBridge.getUserPermission().isTopicVip()) {
                    NotVipTipsDialogFragment dialogFragment = NotVipTipsDialogFragment.newInstance();
                    getActivity().getSupportFragmentManager().beginTransaction().add(dialogFragment, "dialog")
                            .commitAllowingStateLoss();
                    dialogFragment.setListener(new NotVipTipsDialogFragment.Listener() {
                        @Override
                        public void onDialogDismissed() {
                            mExpandableListView.collapseGroup(groupPosition);
                        }
                    });
                    return false;
                }
                final TopicUnit topicUnit = (TopicUnit) adapter.getGroup(groupPosition);
                // Only the first group can demand a share; other units, or group 0 once
                // isNeedShare is false, open the tapped test directly.
                if(topicUnit.isNeedShare() && groupPosition==0){
                    showShareDialog(topicUnit,groupPosition);
                    return false;
                }else {
                    TopicUnit.Test test = (TopicUnit.Test)adapter.getChild(groupPosition,childPosition);
                    AppComponent
                            .obtain(requireContext())
                            .getTopicDataBridge()
                            .startVipTopicPage(requireContext(),test.getId(),test.getName(),topicUnit.getName());
                    // Marks that the topic page may change records, so its destroy broadcast
                    // refreshes the list.
                    pendingReload = true;
                    // Returning true consumes the child click.
                    return true;
                }
            }
        });

        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
                // Every branch returns false, so the list still expands the group itself; the
                // dialog listener and share dialog collapse it afterwards when access is refused.
                if (!appInfoBridge.getUserPermission().isTopicVip()) {
                    NotVipTipsDialogFragment dialogFragment = NotVipTipsDialogFragment.newInstance();
                    getActivity().getSupportFragmentManager().beginTransaction().add(dialogFragment, "dialog")
                            .commitAllowingStateLoss();
                    dialogFragment.setListener(new NotVipTipsDialogFragment.Listener() {
                        @Override
                        public void onDialogDismissed() {
                            mExpandableListView.collapseGroup(groupPosition);
                        }
                    });

                    return false;
                }

                final TopicUnit topicUnit = (TopicUnit) adapter.getGroup(groupPosition);
                if(topicUnit.isNeedShare() && groupPosition==0){
                    showShareDialog(topicUnit,groupPosition);
                    return false;
                }

                return false;
            }
        });

        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (adapter == null) {
                    return;
                }
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        mExpandableListView.collapseGroup(i);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();

        // Receivers are removed here to pair with registration in onCreateView.
        unregisterReceivers();

        // Makes the presenter drop any load result that is still in flight instead of calling back
        // into the destroyed view.
        presenter.setDestroyed(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts pushing the current topic VIP permission to the banner each time the fragment
        // starts.
        presenter.observeVipPermission();
    }

    @Override
    public void reloadData() {
        presenter.loadTopicUnits();
    }

    @Override
    public void showTopicUnits(List<TopicUnit> topicUnits, boolean hasLastRecord,int groupIndex,int childIndex) {
        // The new adapter starts with every group collapsed, so any expansion must be reapplied
        // below.
        adapter = new TopicUnitAdapter(topicUnits, appInfoBridge);
        mExpandableListView.setAdapter(adapter);

        if(hasLastRecord){
            mExpandableListView.expandGroup(groupIndex);
            // The scroll target index is groupIndex plus childIndex, for example group 1 and child
            // 2 scroll to visible child 3.
            scrollToGroup(groupIndex+childIndex);
        }


        // Runs after the record expansion, so after a share the shared group ends up open, and the
        // accordion listener collapses any other group.
        if (shareCompleted) {
            adapter.notifyDataSetChanged();
            shareCompleted = false;
            mExpandableListView.expandGroup(expandedGroupIndex);
        }
    }

    @Override
    public void updateVipState(boolean isVip) {
        // The not-VIP banner is shown only while the user lacks topic VIP.
        mRlNotVipTip.setVisibility(isVip ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.llPay)
    public void llPayClick() {
        // The same upsell dialog as the VIP gate, but with no dismiss listener, since no group
        // needs collapsing.
        NotVipTipsDialogFragment dialogFragment = NotVipTipsDialogFragment.newInstance();
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(dialogFragment, "dialog")
                .commitAllowingStateLoss();
    }
}
