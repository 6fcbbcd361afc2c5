/*
 * Shows the winners list for the product type held in AppGlobal. onCreate wires the toolbar, the
 * list and the state layout, then calls loadData. loadData fetches on the IO scheduler and
 * delivers results on the main thread. The state layout switches between loading, empty, content
 * and network-error views, and its reload callback calls loadData again. The subscription is added
 * to the base activity's helper, so it ends in onDestroy.
 */
package com.tellenix.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pokercc.views.StateFrameLayout;
import com.sytatia.escode.R;
import com.tellenix.bean.LuckUserList;
import com.tellenix.global.AppGlobal;
import com.tellenix.net.api.ApiManager;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.util.ListUtils;
import com.tellenix.util.StringUtils2;
import com.tellenix.util.rx.DefaultSubscriber;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 幸运购中奖记录: the winners of the current product.
 */
public class LuckBuyHistoryActivity extends BaseActivity {

    /**
     * Assigned in onCreate before the first loadData; loadData uses it at once, so it must not run
     * earlier.
     */
    private StateFrameLayout stateLayout;

    /**
     * Built as a field, but getResources() inside convert runs only at bind time, when the
     * activity is attached.
     */
    private final BaseQuickAdapter<LuckUserList.LuckUserBean, BaseViewHolder> adapter =
            new BaseQuickAdapter<LuckUserList.LuckUserBean, BaseViewHolder>(R.layout.item_luck_buy_live) {
                @Override
                protected void convert(BaseViewHolder helper, LuckUserList.LuckUserBean item) {
                    // Date(long) reads getGetTime as epoch milliseconds and formats it in the
                    // default time zone; a value of 86400000 shows 1970-01-02 in UTC.
                    String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(item.getGetTime()));
                    helper.setText(R.id.tv_title1, StringUtils2.formatUsername(item.getUsername()));
                    // Row text is the date, four spaces, 中奖, and then the event name coloured with
                    // textColorRed.
                    helper.setText(R.id.tv_desc1, new SpannableStringBuilder(date).append("    中奖")
                            .append(StringUtils2.colorText(item.getEvent_name(), getResources().getColor(R.color.textColorRed))));
                }
            };

    public static void start(Context context) {
        Intent intent = new Intent(context, LuckBuyHistoryActivity.class);
        // A non-Activity context has no task to start into, so Android needs
        // FLAG_ACTIVITY_NEW_TASK here.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luck_buy_history);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Sets the adapter on the RecyclerView and gives the adapter a reference to it.
        adapter.bindToRecyclerView(recyclerView);
        stateLayout = (StateFrameLayout) findViewById(R.id.state_layout);
        stateLayout.setOnReloadListener(new StateFrameLayout.OnReloadListener() {
            @Override
            public void onReload(View retryView) {
                loadData();
            }
        });
        loadData();
    }

    private void loadData() {
        // Shows loading on every call, including each retry from the reload callback.
        stateLayout.showLoadingView();
        getOnDestoryCencelHelper().addSubscription(ApiManager.getApi()
                .getLuckUserList(AppGlobal.getInstance().getProductType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<LuckUserList>() {
                    @Override
                    public void onNext(LuckUserList luckUserList) {
                        List<LuckUserList.LuckUserBean> luckUsers = luckUserList.getLuckUserBeen();
                        // Data is replaced before the view state is chosen, so an empty reply also
                        // clears older rows.
                        adapter.setNewData(luckUsers);
                        // Covers both a null list and an empty one.
                        if (ListUtils.isEmpty(luckUsers)) {
                            stateLayout.showViewState(StateFrameLayout.ViewState.EMPTY);
                        } else {
                            stateLayout.showContentView();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The network-error view offers reload, which calls loadData again.
                        stateLayout.showNetErrorView();
                    }
                }));
    }
}
