/*
 * Row holder for a divider item in the live list that shows a month label; the constructor binds
 * the text view, so setMonth works right after construction.
 */
package com.sytatia.shell3.live;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sytatia.shell3.R;

public class LiveDividerViewHolder extends BaseViewHolder {
    @BindView(R.id.tv_month)
    TextView tvMonth;

    LiveDividerViewHolder(ViewGroup parent) {
        // Inflated with attach set to false, since the RecyclerView attaches rows itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.sh_live_item_divider, parent, false));
        ButterKnife.bind(this, itemView);
    }

    public void setMonth(String month) {
        tvMonth.setText(month);
    }
}
