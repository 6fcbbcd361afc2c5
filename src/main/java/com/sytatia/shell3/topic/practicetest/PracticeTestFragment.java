/*
 * Shows the practice-test units as an expandable list, with one group per unit and its tests as
 * children, and gates opening a test on the topic VIP flag. onCreateView binds the views, asks the
 * presenter to load data, registers two local broadcast receivers and installs the list listeners.
 * The presenter later calls showTopicUnits, which rebuilds the adapter and, when a latest answer
 * record exists, expands that unit and scrolls to the test. A VIP tap opens the test page and arms
 * a single reload for when a page-destroy broadcast arrives. onDestroyView undoes the binding and
 * registration and marks the presenter detached.
 */
package com.sytatia.shell3.topic.practicetest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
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
import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseViewFragment;
import com.tellenix.contract.topicentity.TopicUnit;
import com.sytatia.shell3.R;
import com.sytatia.shell3.topic.adapter.TopicUnitAdapter;
import com.sytatia.shell3.view.ExpandListView;
import com.sytatia.shell3.view.NotVipTipsDialogFragment;

import java.util.List;

import javax.inject.Inject;

/**
 * 强化测试 <br>
 */
public class PracticeTestFragment extends BaseViewFragment implements PracticeTestContract.PracticeTestView {

    @BindView(R.id.llPay)
    LinearLayout llPay;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @Inject
    PracticeTestPresenter presenter;
    @Inject
    IAppInfoBridge appInfoBridge;
    @Inject
    IPageNavigator pageNavigator;
    Unbinder unbinder;
    @BindView(R.id.lv_shellh_skill_test_stages)
    ExpandListView mExpandableListView;
    @BindView(R.id.vNotVipTips)
    RelativeLayout mRlNotvipTip;
    /**
     * Replaced on every showTopicUnits call and null before the first load completes, which is why
     * the expand listener checks it.
     */
    private TopicUnitAdapter adapter;

    /**
     * Set when a VIP user opens a test page and cleared by pageDestroyReceiver. A destroy
     * broadcast therefore triggers a reload only after a page was opened from this list.
     */
    private boolean shouldRefreshOnReturn;//记录是否需要刷新

    public static PracticeTestFragment newInstance() {
        Bundle args = new Bundle();
        PracticeTestFragment fragment = new PracticeTestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The pay bar always shows the not-VIP tips dialog. commitAllowingStateLoss lets the commit go
     * through even after the activity has saved its state, instead of throwing.
     */
    @OnClick(R.id.llPay)
    public void llPayClick() {
        final NotVipTipsDialogFragment dialogFragment = NotVipTipsDialogFragment.newInstance();
        getActivity().getSupportFragmentManager().beginTransaction().add(dialogFragment, "dialog").commitAllowingStateLoss();
    }
    /**
     * Reloads on every topic-resource-change broadcast, whatever the refresh flag holds.
     */
    private BroadcastReceiver resourceChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.loadTopicData();
        }
    };

    /**
     * Reloads at most once per opened test page; destroy broadcasts that arrive while the flag is
     * false are ignored.
     */
    private BroadcastReceiver pageDestroyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (shouldRefreshOnReturn) {
                presenter.loadTopicData();
                shouldRefreshOnReturn = false;
            }
        }
    };

    @Override
    public void onDataLoadStarted() {

    }

    /**
     * Builds a fresh adapter on each call rather than updating the old one, so the list starts
     * from the new data before the latest unit is expanded.
     */
    @Override
    public void showTopicUnits(List<TopicUnit> topicUnits, boolean hasRecord, int unitPosition, final int pagerPosition) {
        adapter = new TopicUnitAdapter(topicUnits, appInfoBridge);
        mExpandableListView.setAdapter(adapter);
        // With no record, no group is expanded and nothing scrolls.
        if (hasRecord){
            // 有做题记录
            mExpandableListView.expandGroup(unitPosition);
            // Only group unitPosition is expanded, and the groups before it show only their
            // header, so the row index is the sum plus the unit's own header. For example, unit 2
            // and test 3 give row 6.
            final int actualChildViewIndex = unitPosition + 1 + pagerPosition;
            scrollToChild(actualChildViewIndex);
        }
    }

    /**
     * Posted so it runs after the list has laid out the newly expanded group. getChildAt counts
     * only rows that currently exist as child views, so if the row is absent nothing scrolls.
     */
    private void scrollToChild(final int childPosition) {
        mExpandableListView.post(new Runnable() {
            @Override
            public void run() {
                View child = mExpandableListView.getChildAt(childPosition);
                if (null != child){
                    int[] lo = new int[2];
                    int[] loList = new int[2];
                    child.getLocationOnScreen(lo);
                    mExpandableListView.getLocationOnScreen(loList);
                    // y is the list's top minus the row's top on screen, so -y is the row's offset
                    // inside the list. For example, a list at 300 and a row at 700 give y = -400,
                    // and the outer scroll view is scrolled to 400.
                    int y = loList[1] - lo[1];
                    scrollView.scrollTo(0, -y);
                }
            }
        });
    }

    /**
     * The tip bar is hidden for topic VIP users and shown for everyone else.
     */
    @Override
    public void updateVipState(boolean isVip) {
        mRlNotvipTip.setVisibility(isVip ? View.GONE : View.VISIBLE);
    }

    /**
     * Called by the presenter when the user or product emits, so the list matches the new account.
     */
    @Override
    public void reloadTopics() {
        presenter.loadTopicData();
    }

    @Override
    protected BaseFragmentPresenter onCreatePresenter(@NonNull AppComponent component) {
        PracticeTestComponent.builder().appComponent(component).practiceTestModule(new PracticeTestInjector.PracticeTestModule(this)).build().inject(this);
        return presenter;
    }

    /**
     * Subscribes on every start, so the VIP tip bar tracks permission changes while the screen is
     * visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        presenter.observeVipPermission();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sh_practice_test_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        presenter.loadTopicData();
        registerReceivers();

        setupListeners();
        return view;
    }

    private void setupListeners() {
        // The returned boolean tells the list whether the child click was handled.
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, int childPosition, long id) {
                boolean canClick = true;
                // A VIP user opens the test page and arms the refresh. Anyone else gets the tips
                // dialog, and the tapped group collapses when that dialog is dismissed.
                if (appInfoBridge.getUserPermission().isTopicVip()){
                    TopicUnit topicUnit = (TopicUnit) adapter.getGroup(groupPosition);
                    TopicUnit.Test test = (TopicUnit.Test) adapter.getChild(groupPosition, childPosition);

                    // requireContext throws if the fragment is not attached when the click
                    // arrives.
                    ITopicDataBridge topicDataBridge = AppComponent.obtain(requireContext()).getTopicDataBridge();
                    topicDataBridge.startVipTopicPage(requireContext(),test.getId(), test.getName(), topicUnit.getName());
                    shouldRefreshOnReturn = true;
                    canClick = true;
                } else {
                    final NotVipTipsDialogFragment dialogFragment = NotVipTipsDialogFragment.newInstance();
                    getActivity().getSupportFragmentManager().beginTransaction().add(dialogFragment, "dialog").commitAllowingStateLoss();
                    dialogFragment.setListener(new NotVipTipsDialogFragment.Listener() {
                        @Override
                        public void onDialogDismissed() {
                            mExpandableListView.collapseGroup(groupPosition);
                        }
                    });
                    canClick = false;
                }

                return canClick;
            }
        });
        // Both paths return false, so the list still expands the tapped group. For a non-VIP user
        // the dialog's dismiss callback collapses it again.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
                if (appInfoBridge.getUserPermission().isTopicVip() || appInfoBridge.getUserPermission().isTopicVip()) {
                    return false;
                }
                final NotVipTipsDialogFragment dialogFragment = NotVipTipsDialogFragment.newInstance();
                getActivity().getSupportFragmentManager().beginTransaction().add(dialogFragment, "dialog").commitAllowingStateLoss();

                dialogFragment.setListener(new NotVipTipsDialogFragment.Listener() {
                    @Override
                    public void onDialogDismissed() {
                        mExpandableListView.collapseGroup(groupPosition);
                    }
                });
                return false;
            }
        });

        // Expanding one group collapses all the others, which keeps at most one group open. The
        // row arithmetic in showTopicUnits relies on this.
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (adapter != null) {
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        if (groupPosition != i) {
                            mExpandableListView.collapseGroup(i);
                        }
                    }
                }
            }
        });
    }

    /**
     * Registration is local to the app process. The destroy action is matched by its literal
     * string, so the sender must use exactly the same text.
     */
    private void registerReceivers() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(requireContext());
        IntentFilter resourceChangeFilter = new IntentFilter(ITopicDataBridge.ACTION_TOPIC_RESOURCE_CHANGE);
        lbm.registerReceiver(resourceChangeReceiver, resourceChangeFilter);
        IntentFilter destroyFilter = new IntentFilter("topic_page_destroy");
        lbm.registerReceiver(pageDestroyReceiver, destroyFilter);
    }

    /**
     * Pairs with registerReceivers: each onCreateView registers both receivers once and each
     * onDestroyView unregisters both.
     */
    private void unregisterReceivers() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(resourceChangeReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(pageDestroyReceiver);
    }

    /**
     * Marking the presenter detached stops a load still in flight from calling showTopicUnits on
     * views that have been unbound.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        unregisterReceivers();
        presenter.setDetached(true);
    }
}
