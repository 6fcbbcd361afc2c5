package com.tellenix.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A view holder that shows what it was given when bound.
 */
public abstract class BaseViewHolder2 extends RecyclerView.ViewHolder {

    public BaseViewHolder2(View itemView) {
        super(itemView);
    }

    public abstract void bind();
}
