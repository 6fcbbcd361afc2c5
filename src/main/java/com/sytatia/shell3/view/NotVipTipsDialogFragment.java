/*
 * Non-cancelable dialog that offers the topic-library VIP purchase. View creation fetches three
 * bridges from AppComponent and fails at once if any is missing. The pay button then loads the
 * price in a LoadingAsyncTask, builds an OrderDoorBell from it and opens the order page through
 * the page navigator. The listener hears onDialogDismissed only from the close button and the
 * successful pay path, since onDismiss itself notifies nobody.
 */
package com.sytatia.shell3.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.util.LoadingAsyncTask;
import com.tellenix.contract.util.ToastUtil;
import com.tellenix.shell_basic.bean.OrderDoorBell;
import com.tellenix.shell_basic.bean.OrderType;
import com.tellenix.shell_basic.bean.TopicPriceBean;
import com.sytatia.shell3.R;

import org.apache.commons.lang3.Validate;

public class NotVipTipsDialogFragment extends DialogFragment {
    private Listener listener;
    /**
     * Latest price request, kept so onDestroyView can cancel it.
     */
    LoadingAsyncTask<Void, Void, TopicPriceBean> priceTask = null;
    Unbinder unbinder;
    ITopicDataBridge topicDataBridge;
    IAppInfoBridge appInfoBridge;
    IPageNavigator pageNavigator;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.tv_pay)
    QMUIRoundButton mTvPay;

    public static NotVipTipsDialogFragment newInstance() {
        NotVipTipsDialogFragment fragment = new NotVipTipsDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back presses and outside taps don't dismiss the dialog; only the close button or a
        // completed order closes it.
        setCancelable(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View inflate = inflater.inflate(R.layout.sh_accurat_tips_dialog, container, false);
        unbinder = ButterKnife.bind(this, inflate);
        topicDataBridge = AppComponent.obtain(requireContext()).getTopicDataBridge();
        // Each bridge is checked here, so a missing one fails when the view is created rather than
        // during a pay tap.
        Validate.notNull(topicDataBridge);
        appInfoBridge = AppComponent.obtain(requireContext()).getAppInfoBridge();
        Validate.notNull(appInfoBridge);
        pageNavigator = AppComponent.obtain(requireContext()).getPageNavigator();
        Validate.notNull(pageNavigator);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An outstanding price request is cancelled along with the view, because its result
        // handler dismisses this fragment and opens the order page.
        if (priceTask != null && !priceTask.isCancelled()) {
            priceTask.cancel(false);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @OnClick(R.id.iv_close)
    public void onMIvCloseClick() {
        {
            if (listener != null) {
                listener.onDialogDismissed();
            }
            this.dismiss();
        }
    }

    @SuppressLint("StaticFieldLeak")
    @OnClick(R.id.tv_pay)
    public void onMTvPayClick() {
        priceTask = new LoadingAsyncTask<Void, Void, TopicPriceBean>(requireContext(), "") {
            @Override
            protected TopicPriceBean doInBackground(Void... voids) {
                // Runs off the main thread for the app's product type; an empty price string
                // becomes a null result.
                String priceResult = topicDataBridge.getPriceResult(requireContext(), appInfoBridge.getProductInfo().getProductType());
                return TextUtils.isEmpty(priceResult) ? null : TopicPriceBean.objectFromData(priceResult);
            }

            @Override
            protected void onPostExecute(TopicPriceBean bean) {
                super.onPostExecute(bean);
                // A missing price shows a network-error toast and leaves the dialog open, so the
                // user can tap pay again.
                if (bean == null) {
                    ToastUtil.show(requireContext(), "网络错误请重试");
                } else {
                    TopicPriceBean.PriceBean price = bean.getPrice();
                    String productName = appInfoBridge.getProductInfo().getProductName();
                    String orderTitle = productName + "题库VIP";
                    // Discount is a percentage applied to the base price, and 0 means none. For
                    // example, price 200 with discount 75 gives 200 × 0.75 = 150, and with
                    // discount 0 it stays 200.
                    double priceLong = price.getPrice();
                    if (price.getDiscount() != 0) {
                        double discount = price.getDiscount() * 1.0F / 100.0F;
                        priceLong = price.getPrice() * discount;
                    }
                    // The order carries type TopicLib, the price id as text, the title built from
                    // the product name plus "题库VIP", and the discounted price.
                    OrderDoorBell orderData = new OrderDoorBell(
                            OrderType.TopicLib,
                            "" + price.getId(),
                            orderTitle,
                            priceLong,
                            false
                    );
                    // startOrder takes the order as separate fields, with the order type passed as
                    // its enum ordinal and the extra data as a string.
                    pageNavigator.startOrder(getActivity(),
                            orderData.getId(), orderData.getProductName(), orderData.getOrderType().ordinal(), orderData.getPrice(),
                            orderData.getPrivilegePrice(), orderData.getPrivilegeDesc(),
                            orderData.getBuyCountLimit(), orderData.isNeedUserMailAddress(),
                            orderData.getData().toString());
                    // The listener is notified before dismissing, as in the close-button path,
                    // because onDismiss does not notify it.
                    if (listener != null) {
                        listener.onDialogDismissed();
                    }
                    NotVipTipsDialogFragment.this.dismiss();
                }
            }
        };
        priceTask.startWork();
    }

    public interface Listener {
        void onDialogDismissed();
    }

}
