/*
 * Title-less dialog on a transparent window showing the sh_wx_tips_dialog layout with two tappable
 * areas. A tap on either area reports onTopClick or onBottomClick to the listener and then
 * dismisses. Because onDismiss also reports onDialogDismissed, a tap yields both callbacks in that
 * order, while other dismissals yield only the latter.
 */
package com.sytatia.shell3.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sytatia.shell3.R;

public class GzhTipsDialogFragment extends DialogFragment {
    /**
     * A plain field, not stored in the arguments, so a fragment recreated by the system has no
     * listener until setListener is called again.
     */
    Listener listener;
    Unbinder unbinder;

    public static GzhTipsDialogFragment newInstance() {
        Bundle bundle = new Bundle();
        GzhTipsDialogFragment fragment = new GzhTipsDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(GzhTipsDialogFragment.Listener listener){
        this.listener = listener;
    }
    @OnClick(R.id.v_bottom)
    public void mVBottomClick() {
        if (listener != null) {
            listener.onBottomClick();
        }
        // Allowing state loss lets a tap dismiss the dialog even after the host's state is saved,
        // where a plain dismiss would throw.
        this.dismissAllowingStateLoss();
    }

    @OnClick(R.id.v_top)
    public void mVTopClick() {
        if (listener != null) {
            listener.onTopClick();
        }
        this.dismissAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View inflate = inflater.inflate(R.layout.sh_wx_tips_dialog, container, false);
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings made in onCreateView, which must therefore have run.
        unbinder.unbind();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDialogDismissed();
        }
    }

    @BindView(R.id.v_bottom)
    View vBottom;
    @BindView(R.id.v_top)
    View vTop;

    public interface Listener {
        void onTopClick();

        void onBottomClick();

        void onDialogDismissed();
    }
}
