/*
 * Screen listing live lessons for a chosen week, acting as the view half of the live contract. An
 * injected presenter loads the data and calls back into the show methods, while row clicks arrive
 * through the item adapter's listener. Each click is routed by the lesson's broadcast status to a
 * notice, a booking prompt, the live room, a replay or a purchase page; entering without
 * permission first asks for an optional phone number and hands it to the presenter. Permission
 * answers and payment results come back through showLessonRole and showPaySuccess, and either can
 * open the room.
 */
package com.sytatia.shell3.live;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.pokercc.views.LoadingDialog;
import com.pokercc.views.StateFrameLayout;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IAppStaticConfig;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.bokecc.BokeccLiveReplayInfo;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.communicate.IOrderManager;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseViewFragment;
import com.tellenix.contract.util.DeviceUtil;
import com.tellenix.contract.util.StringUtil;
import com.tellenix.contract.util.ToastUtil;
import com.tellenix.contract.widget.swipe_refresh.ESSwipeRefreshLayout;
import com.tellenix.shell_basic.bean.AskLiveLessonRoleResponse;
import com.tellenix.shell_basic.bean.LivePageBean;
import com.sytatia.shell3.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * 一个直播列表的主页面
 */

public class LiveFragment extends BaseViewFragment implements LiveContract.LiveView, LiveItemAdapter.LiveItemListener {

    //播放直播的密码
    private static final String PLAY_PASSWORD = "123456";

    /**
     * Log tag used when choosing which live player to open.
     */
    public static final String TAG = "LiveFragment";

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_look_history)
    TextView tvLookHistory;
    @BindView(R.id.swipe_refresh_layout)
    ESSwipeRefreshLayout swipeRefresh;
    @BindView(R.id.stateFrameLayout)
    StateFrameLayout stateFrameLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Holds the ButterKnife binding made in onCreateView until onDestroyView releases it.
     */
    Unbinder unbinder;
    /**
     * Set by the Dagger injection in onCreatePresenter; null before that runs.
     */
    @Inject
    LivePresenter presenter;

    @Inject
    IPageNavigator pageNavigator;

    @Inject
    IAppStaticConfig appStaticConfig;

    @Inject
    IAppInfoBridge appInfoBridge;

    /**
     * Created lazily by showLoading and set back to null by hideLoading, so null means no loading
     * dialog is on screen.
     */
    LoadingDialog loadingDialog;

    /**
     * Creates the fragment with an empty argument bundle; no arguments are read back.
     */
    public static LiveFragment newInstance() {

        Bundle args = new Bundle();

        LiveFragment fragment = new LiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows a bottom sheet listing up to three weeks, newest first, with the row at index selected
     * marked; tapping another row reloads that week.
     */
    private void showWeekPicker(int selected) {
        List<String> titles = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        //从本周开始，依次向前取周数
        int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
        // Stops early near the start of the year: in week 2 the rows are 第2周(本周) and 第1周, then
        // week 0 ends the loop, leaving two rows.
        for (int i = 0; i < 3; i++) {
            int week = weekOfYear - i;
            if (week <= 0) {
                break;
            }
            if (i == 0) {
                titles.add("第" + week + "周(本周)");
            } else {
                titles.add("第" + week + "周");

            }
        }

        ListView listView = new ListView(getContext());
        listView.setBackgroundColor(Color.WHITE);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.xtk_line_100)));
        listView.setDividerHeight(1);
        // Math.abs makes a negative index point at the same row, so -2 marks the third row,
        // matching the click handler's mapping of rows 0, 1, 2 to offsets 0, -1, -2.
        selected = Math.abs(selected);
        listView.setAdapter(new WeekAdapter(requireContext(), selected, titles));
        final BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        dialog.setContentView(listView);
        // Copied to a final local so the anonymous listener can read it.
        final int finalSelected = selected;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Tapping the row already marked only closes the sheet; any other row asks for
                // offset -position, so row 1 loads offset -1.
                if (position != finalSelected) {
                    presenter.loadWeek(-position);
                }
            }
        });
        dialog.show();
    }

    /**
     * 进入房间，分Cc直播和展示互动直播
     */
    private void enterLive(LivePageBean.LiveItemBean $) {

        // An empty address only shows a toast. An address shorter than 10 characters goes to the
        // interactive live player, a longer one to the CC player, which also needs the play API
        // key, the fixed password and the signed-in user's id and names. Both players get the
        // recommended price id only when the user lacks permission, and null otherwise.
        if (StringUtils.isEmpty($.getAddress())) {
            ToastUtil.show(requireContext(), "直播id为空");

        } else if ($.getAddress().length() < 10) {
            Log.i(TAG, "进入展示互动直播");
            //一个说明直播id为展示直播id,进入展示直播
            pageNavigator.startLive(getContext()
                    , $.getAddress()
                    , $.isHasPermission() ? null :
                            $.getRecommendEverstarPriceId()
                    , String.valueOf($.getId())
                    , $.getSurl()
                    , $.getStitle()
                    , $.getSdesc());

        } else {
            Log.i(TAG, "进入cc直播");

            //进入cc直播
            final IUserInfoManager.IUserInfo userInfo = appInfoBridge.getUserInfo();
            pageNavigator.startBokeccLive(requireContext()
                    , appStaticConfig.getBokeccPlayApiKey()
                    , $.getAddress()
                    , PLAY_PASSWORD
                    , $.isHasPermission() ? null :
                            $.getRecommendEverstarPriceId()
                    , String.valueOf($.getId())
                    , userInfo.getUserId()
                    ,userInfo.getUsername(),
                    userInfo.getNickName());
        }


    }

    /**
     * With exactly one record the replay starts at once; otherwise the records are listed as
     * numbered lessons and the tapped one plays. Unlike enterLive, the recommended price id is
     * always passed here.
     */
    private void startReplay(final LivePageBean.LiveItemBean liveItemBean, @NonNull final List<BokeccLiveReplayInfo.RecordsBean> recordsBeanList) {

        if (recordsBeanList.size() == 1) {
            final BokeccLiveReplayInfo.RecordsBean bean = recordsBeanList.get(0);
            pageNavigator.startBokeccLiveReplay(requireContext(),
                    appStaticConfig.getBokeccPlayApiKey(), liveItemBean.getAddress(),
                    PLAY_PASSWORD, bean.getLiveId(), bean.getId(),
                    liveItemBean.getRecommendEverstarPriceId(),
                    appInfoBridge.getUserInfo().getUserId(),
                    appInfoBridge.getUserInfo().getUsername(),
                    appInfoBridge.getUserInfo().getNickName());
        } else {
            String[] lectureNames = new String[recordsBeanList.size()];
            for (int i = 0; i < lectureNames.length; i++) {
                // The "$i" placeholder becomes the 1-based number, so index 0 gives 第1节.
                lectureNames[i] = "第$i节".replace("$i", String.valueOf(i + 1));
            }
            new AlertDialog.Builder(requireContext())
                    .setItems(lectureNames, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped row, the same position as the record in the
                            // list.
                            BokeccLiveReplayInfo.RecordsBean bean = recordsBeanList.get(which);
                            pageNavigator.startBokeccLiveReplay(requireContext(), appStaticConfig.getBokeccPlayApiKey()
                                    , liveItemBean.getAddress()
                                    , PLAY_PASSWORD,
                                    bean.getLiveId()
                                    , bean.getId(),
                                    liveItemBean.getRecommendEverstarPriceId(),
                                    appInfoBridge.getUserInfo().getUserId(),
                                    appInfoBridge.getUserInfo().getUsername(),
                                    appInfoBridge.getUserInfo().getNickName());
                        }
                    })
                    .show();
        }
    }

    /**
     * 打开购买课程主页面
     */
    private void openCourseShop(LivePageBean.LiveItemBean $) {

        //判断当前直播的everStarPriceId
        String price = $.getRecommendEverstarPriceId();
        // Without a price id there is no shop page to open, so only a toast is shown.
        if (StringUtils.isEmpty(price)) {
            ToastUtil.show(getContext(), "抱歉，管理员未设置直播购买链接");
        } else {
            pageNavigator.startCourseShopGuide(getContext(), price, null, null);
        }
    }

    @Override
    public void hideLoading() {
        // Dismisses and drops the dialog, so the next showLoading builds a fresh one.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showWeekTitle(int weekIndex) {
        // Fills the placeholder with the number, so 12 gives 第12周课程表.
        tvTitle.setText("第$weekIndex周课程表".replace("$weekIndex", String.valueOf(weekIndex)));
    }

    @Override
    public void showViewState(@NonNull StateFrameLayout.ViewState viewState) {
        stateFrameLayout.showViewState(viewState);
        // The swipe spinner follows the state, turning only while the layout is in LOADING, so
        // reaching any other state also ends a pull refresh.
        swipeRefresh.setRefreshing(viewState == StateFrameLayout.ViewState.LOADING);
    }

    @Override
    public void showPaySuccess(@NonNull IOrderManager.IOrderInfo orderInfo) {
        // The order's extra is parsed as JSON of a LiveItemBean, the same form showLessonRole
        // serializes into the order it starts; confirming opens that lesson through enterLive, and
        // the dialog cannot be cancelled.
        final LivePageBean.LiveItemBean itemData = new Gson().fromJson(orderInfo.getExtra(),
                LivePageBean.LiveItemBean.class);
        //支付成功，是否立即进入直播
        new AlertDialog.Builder(requireContext())
                .setMessage("支付成功,立即进入直播课堂？")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        enterLive(itemData);
                    }
                }).setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void showOrderSuccess(LivePageBean.LiveItemBean liveItemBean) {
        // Only a toast; the list is not reloaded here.
        ToastUtil.show(requireContext(), "预约成功");
    }

    @Override
    public void onLiveItemClick(final LivePageBean.LiveItemBean itemData, View view) {
        // ORDERED shows a not-started notice, LIVING enters or asks for a phone number, NOT_ORDER
        // asks to book, PLAY_BACK_PREPARING asks the user to wait and PLAY_BACK_READY plays or
        // offers purchase. A status not listed here does nothing.
        switch (itemData.getTeachCastStatus()) {
            case ORDERED:
                ToastUtil.show(getContext(), "直播未开始");
                break;
            case LIVING:

                // With permission the room opens directly; otherwise access is left to the
                // presenter once the phone prompt is answered.
                if (itemData.isHasPermission()) {
                    //已经获得了权限，进入直播间
                    enterLive(itemData);

                } else {
                    //定义一个弹出输入手机号码的对话框
                    final EditText input = new EditText(requireContext());
                    input.setSingleLine();
                    input.setHint("(如没有，可不填)");
                    // At most 20 characters, a phone keypad and no underline background.
                    input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                    input.setBackgroundColor(Color.TRANSPARENT);
                    input.setInputType(InputType.TYPE_CLASS_PHONE);
                    final AlertDialog dialog = new AlertDialog.Builder(requireContext())
                            .setMessage("为了更好的为您服务，请输入您的服务老师的手机号")
                            .setNegativeButton(android.R.string.cancel,
                                    null)
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The input is trimmed and sent only if it is
                                            // non-empty and StringUtil.isPhoneNum accepts it, so
                                            // blank or malformed input becomes null and entry
                                            // still goes ahead; Cancel does nothing.
                                            String mobileNoStr = input.getText().toString().trim();
                                            boolean isPhoneNum = StringUtils.isNoneEmpty(mobileNoStr)
                                                    && StringUtil.isPhoneNum(mobileNoStr);
                                            presenter.enterLive(itemData, isPhoneNum ? mobileNoStr : null);
                                        }
                                    }).create();
                    // Pads the field 15dp left and right, converted to pixels for this device.
                    dialog.setView(input, DeviceUtil.dpToPx(getContext(), 15)
                            , 0
                            , DeviceUtil.dpToPx(getContext(), 15)
                            , 0);
                    dialog.show();
                }
                break;
            case NOT_ORDER:
                // Booking reaches the presenter only after the user confirms.
                new AlertDialog.Builder(requireContext())
                        .setMessage("您要预约直播课吗？")
                        .setPositiveButton("预约", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.orderLive(itemData);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;
            case PLAY_BACK_PREPARING:

                ToastUtil.show(getContext(), "回放视频正在准备中，请耐心等待");
                break;
            case PLAY_BACK_READY:

                if (itemData.getLiveTestTopicBean() != null) {
                    //TODO 处理随堂测试逻辑
                    ToastUtil.show(getContext(), "直播随堂测试功能没有实现");

                } else {
                    //直播回放逻辑
                    if (!itemData.isHasPermission()) {
                        //没有权限
                        new AlertDialog.Builder(requireContext())
                                .setMessage("您需要购买课程才能观看")
                                .setPositiveButton("了解课程", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Without permission the only way forward is the course
                                        // shop for this lesson's price id.
                                        openCourseShop(itemData);
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, null)
                                .show();
                    } else {
                        //有权限,直接进入直播回看
                        startReplay(itemData, itemData.getRecordsBeanList());
                    }
                }
                break;
        }
    }

    @Override
    public void showLessonRole(final LivePageBean.LiveItemBean itemData, final AskLiveLessonRoleResponse askLiveLessonRoleResponse) {
        // ret -1 shows a purchase prompt with the server's message, or a default one when that is
        // empty. ret 0 is a trial: a fee above zero offers an order, while zero or less enters at
        // once. ret 1 enters at once, and any other ret is ignored.
        switch (askLiveLessonRoleResponse.getRet()) {
            case -1:
                String msg = TextUtils.isEmpty(askLiveLessonRoleResponse.getMsg())
                        ? "服务器拒绝为您提供试听权限" : askLiveLessonRoleResponse.getMsg();
                //无权限，提示购买课程
                new AlertDialog.Builder(requireContext())
                        .setCancelable(false)
                        .setMessage(msg)
                        .setPositiveButton("购买课程", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openCourseShop(itemData);

                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;
            case 0:
                // fee + "" prints the double as Java does, so 9.9 shows as 9.9 and 10 as 10.0.
                double fee = askLiveLessonRoleResponse.getFee();
                if (fee > 0) {
                    //需要付费,进入创建订单页面
                    new AlertDialog.Builder(requireContext())
                            .setCancelable(false)
                            .setTitle("试听提示")
                            .setMessage(String.format("您需要支付%s元，进入试听", fee + ""))
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        // The order id prefixes the lesson id with lv, so id 42
                                        // gives lv42, and the item itself goes in as JSON in the
                                        // form showPaySuccess parses.
                                        @Override
                                        public void onClick(DialogInterface dialog
                                                , int which) {
                                            //进入订单页面，支付
                                            pageNavigator.startOrder(requireContext(),
                                                    "lv" + itemData.getId(),
                                                    itemData.getTitle(),
                                                    3,
                                                    askLiveLessonRoleResponse.getFee(),
                                                    0.0,
                                                    null, 1, false,
                                                    new Gson().toJson(itemData)
                                            );
                                        }
                                    })
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();

                } else {
                    //不需要付费进入试听
                    enterLive(itemData);
                }
                break;
            case 1:
                //有权限
                enterLive(itemData);
                break;

            default:
                break;

        }

    }

    @Override
    public void showLoading(@Nullable String message) {
        // Reuses an open dialog; the message is set only when non-empty, so a null message keeps
        // whatever text the dialog already shows.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(requireContext());
        }
        if (StringUtils.isNotEmpty(message)) {
            loadingDialog.setMessage(message);
        }
        loadingDialog.show();
    }

    @Override
    public void showLiveList(@NonNull List<LivePageBean.LiveItemBean> data) {
        // Each call builds a new adapter and layout manager, replacing the whole previous list,
        // and this fragment receives the row clicks.
        final LiveItemAdapter liveItemAdapter = new LiveItemAdapter(data, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(liveItemAdapter);
    }

    @Override
    public void showNeedBuyForOrder(final LivePageBean.LiveItemBean itemData) {
        // Leads to the same course shop page as the replay purchase prompt.
        new AlertDialog.Builder(requireContext())
                .setMessage("您需要购买课程才能预约课程")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openCourseShop(itemData);
                    }
                })
                .setNegativeButton(android.R.string.cancel
                        , null)
                .show();
    }

    @Override
    public void showMessage(String message) {
        // Not cancellable, so only OK closes it.
        new AlertDialog.Builder(requireContext())
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void showEmptyState(String message) {
        // Unlike showViewState, this leaves the swipe spinner untouched.
        stateFrameLayout.showViewState(StateFrameLayout.ViewState.EMPTY, message, null);

    }

    @OnClick(R.id.tv_look_history)
    public void mTvLookHistoryClick() {
        // The picker opens with the presenter's current week index as the marked row.
        showWeekPicker(presenter.getWeekIndex());
    }

    @Override
    protected BaseFragmentPresenter onCreatePresenter(@NonNull AppComponent appComponent) {
        // Injection fills presenter and the other @Inject fields, so it must run before presenter
        // is returned; the module gets this fragment as its view.
        LiveComponent.builder()
                .appComponent(appComponent)
                .liveModule(new LiveInjector.LiveModule(this))
                .build()
                .inject(this);
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater
            , @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState) {
        // Inflated with attach set to false, since the fragment system attaches the root itself.
        final View inflate = inflater.inflate(R.layout.sh_live_fragment, container, false);
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings; the bound views must not be used after this.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The reload button of the state layout and a pull-to-refresh both reload the whole list.
        stateFrameLayout.setOnReloadListener(new StateFrameLayout.OnReloadListener() {
            @Override
            public void onReload(View view) {
                presenter.loadLiveList();
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadLiveList();
            }
        });

    }

    /**
     * Adapter for the week rows that marks one position with a check icon and puts its title in
     * the selected state.
     */
    public static class WeekAdapter extends ArrayAdapter<String> {
        private final int selectedIndex;

        public WeekAdapter(@NonNull Context context, int selectedIndex, List<String> titles) {
            super(context, R.layout.sh_item_select_class, R.id.tv_title, titles);
            this.selectedIndex = selectedIndex;
        }

        @Override
        @NonNull
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            final View itemView = super.getView(position, convertView, parent);
            // Both branches set visibility and selection because a recycled view may still carry
            // the previous row's state.
            final boolean isSelected = position == selectedIndex;
            itemView.findViewById(R.id.iv_selected).setVisibility(isSelected ? View.VISIBLE : View.GONE);
            itemView.findViewById(R.id.tv_title).setSelected(isSelected);
            return itemView;
        }
    }
}
