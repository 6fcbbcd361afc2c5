/*
 * Recycler adapter over a list of rows with two view types. A row whose type is the month divider
 * gets a divider holder showing the month of its start time. Every other row gets a lesson holder
 * that passes clicks to the listener. The list is held as given and is not copied.
 */
package com.sytatia.shell3.live;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tellenix.shell_basic.bean.LivePageBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The week's rows: lessons and the month dividers between them.
 */
class LiveItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    interface LiveItemListener {
        void onLiveItemClick(LivePageBean.LiveItemBean itemData, View view);
    }

    /**
     * Shared with the caller; changes to it show only after the caller notifies the adapter.
     */
    private final List<LivePageBean.LiveItemBean> data;
    private final LiveItemListener listener;

    LiveItemAdapter(List<LivePageBean.LiveItemBean> data, LiveItemListener listener) {
        this.data = data;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getItemType();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than the month divider is treated as a lesson.
        if (viewType == LivePageBean.LiveItemBean.TYPE_MONTH_DIVIDER) {
            return new LiveDividerViewHolder(parent);
        }
        return new LiveItemViewHolder(parent, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        final LivePageBean.LiveItemBean item = data.get(position);
        // Holder types follow getItemViewType, so a divider row always gets a divider holder here.
        if (holder instanceof LiveDividerViewHolder) {
            ((LiveDividerViewHolder) holder).setMonth(new SimpleDateFormat("M月", Locale.CHINA).format(new Date(item.getStartTime())));
        } else {
            ((LiveItemViewHolder) holder).bindItem(item);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
