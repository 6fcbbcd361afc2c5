/*
 * Multi-type grid adapter whose items are ProductCategory titles or ProductCategory.ProductBean
 * cells, told apart by the item types registered in the constructor. convert fills in either the
 * category name or the product name, and marks a product selected when its type equals the current
 * product's. A span lookup makes every row that is not a product span the whole grid. Clicks reach
 * the listener only for products.
 */
package com.tellenix.ui.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sytatia.escode.R;
import com.tellenix.bean.ProductCategory;
import com.tellenix.global.AppGlobal;
import com.tellenix.ui.listener.ItemClickListener;

/**
 * 科目分组: each category's title across the grid, then a cell per product; the current product's
 * cell is selected.
 */
public class ProductGroupAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public ProductGroupAdapter(final ItemClickListener<ProductCategory.ProductBean> itemClickListener) {
        // Starts without data; items are supplied later through the adapter's data methods.
        super(null);
        addItemType(ProductCategory.TYPE_CATEGORY, R.layout.item_product_category);
        addItemType(ProductCategory.TYPE_PRODUCT, R.layout.item_product);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultiItemEntity item = getItem(position);
                // Category rows are ignored; the listener gets the product, its item type and its
                // position.
                if (item instanceof ProductCategory.ProductBean) {
                    itemClickListener.onclick((ProductCategory.ProductBean) item, item.getItemType(), position);
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // The else branch casts, so the data must hold only categories and products.
        if (item instanceof ProductCategory) {
            helper.setText(R.id.tv_category, ((ProductCategory) item).getCategoryName());
        } else {
            ProductCategory.ProductBean product = (ProductCategory.ProductBean) item;
            helper.setText(R.id.tv_product, product.getSampleName());
            // TextUtils.equals does not throw on null, and two null product types count as equal.
            helper.getView(R.id.tv_product).setSelected(
                    TextUtils.equals(product.getProductType(), AppGlobal.getCurrentProduct().getProductType()));
        }
    }

    /**
     * The header and the category titles take a whole row of the grid.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Applies only if a GridLayoutManager is set before the adapter attaches; other layout
        // managers are left alone.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 3, product cells take 1 span each (three per row), and
                    // any other row takes all 3.
                    return getItemViewType(position) == ProductCategory.TYPE_PRODUCT ? 1 : manager.getSpanCount();
                }
            });
        }
    }
}
