package com.pokercc.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.EnumMap;
import java.util.Map;

/**
 * STAND-IN for com.pokercc.views.StateFrameLayout (not served here): shows its content, or in its
 * place a loading, empty or network-error message; tapping the error or empty message asks for a
 * reload.
 */
public class StateFrameLayout extends FrameLayout {

    public enum ViewState {
        CONTENT, LOADING, EMPTY, NET_ERROR
    }

    public interface OnReloadListener {
        void onReload(View retryView);
    }

    private final TextView stateView;
    private final Map<ViewState, String> messages = new EnumMap<>(ViewState.class);
    private ViewState viewState = ViewState.CONTENT;
    private OnReloadListener onReloadListener;

    public StateFrameLayout(Context context) {
        this(context, null);
    }

    public StateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        stateView = new TextView(context);
        stateView.setGravity(Gravity.CENTER);
        stateView.setTextColor(Color.DKGRAY);
        stateView.setVisibility(GONE);
        stateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((viewState == ViewState.NET_ERROR || viewState == ViewState.EMPTY) && onReloadListener != null) {
                    onReloadListener.onReload(v);
                }
            }
        });
    }

    public void setOnReloadListener(OnReloadListener listener) {
        onReloadListener = listener;
    }

    public void showContentView() {
        showViewState(ViewState.CONTENT);
    }

    public void showLoadingView() {
        showViewState(ViewState.LOADING);
    }

    public void showNetErrorView() {
        showViewState(ViewState.NET_ERROR);
    }

    /**
     * Shows the state with the message last given for it, or its own text.
     */
    public void showViewState(ViewState state) {
        showViewState(state, messages.get(state), null);
    }

    /**
     * @param message shown in place of the state's own text, when given, and kept for the state
     * @param icon    shown above the message, when given
     */
    public void showViewState(ViewState state, String message, Drawable icon) {
        viewState = state;
        if (message != null) {
            messages.put(state, message);
        }
        if (stateView.getParent() == null) {
            addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final boolean visible = (child == stateView) != (state == ViewState.CONTENT);
            child.setVisibility(visible ? VISIBLE : GONE);
        }
        stateView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        stateView.setText(message != null ? message : defaultMessage(state));
    }

    private static String defaultMessage(ViewState state) {
        switch (state) {
            case LOADING:
                return "加载中...";
            case EMPTY:
                return "暂无数据";
            case NET_ERROR:
                return "网络错误，点击重试";
            default:
                return "";
        }
    }
}
