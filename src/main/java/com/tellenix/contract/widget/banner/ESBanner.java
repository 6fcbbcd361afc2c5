/*
 * Shows a ViewPager of images with a text overlay stacked above it. setData replaces the adapter
 * with one page per item and hides the overlay. showLoading and showLoadError reuse that same
 * overlay with a different text and click action. No method here hides the overlay except setData,
 * so a failed load stays covered until new data arrives.
 */
package com.tellenix.contract.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: one page per item with its image, a click hands the item to the listener; a loading
 * message, or an error message whose click retries, covers it meanwhile.
 */
public class ESBanner extends FrameLayout {

    public interface BannerItemData {
        String getImageUrl();

        String getLinkUrl();
    }

    public interface OnBannerClickListener {
        void onBannerClick(BannerItemData item);
    }

    private final ViewPager viewPager;
    private final TextView stateView;

    public ESBanner(Context context) {
        this(context, null);
    }

    public ESBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stateView = new TextView(context);
        stateView.setGravity(Gravity.CENTER);
        stateView.setTextColor(Color.DKGRAY);
        stateView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        stateView.setVisibility(GONE);
        // Added after the pager, so the state text draws on top and covers the images while it is
        // visible.
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setData(final List<? extends BannerItemData> items, @DrawableRes final int placeholder,
                        final OnBannerClickListener listener) {
        // New data ends any loading or error state and drops the retry listener left by
        // showLoadError.
        stateView.setVisibility(GONE);
        stateView.setOnClickListener(null);
        // Copies the items, so later changes to the caller's list cannot change the page count
        // under the adapter.
        final List<BannerItemData> data = new ArrayList<BannerItemData>(items);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a page matches
                // its key only when they are the same view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final BannerItemData item = data.get(position);
                final ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The placeholder shows at once, and Picasso keeps it while the image loads.
                imageView.setImageResource(placeholder);
                Picasso.with(container.getContext()).load(item.getImageUrl()).placeholder(placeholder).into(imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener may be null; taps then do nothing.
                        if (listener != null) {
                            listener.onBannerClick(item);
                        }
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Each page adds its own view, so it must remove the same view when the pager
                // drops the page.
                container.removeView((View) object);
            }
        });
    }

    public void showLoading() {
        stateView.setText("加载中...");
        // Loading has no click action; this also clears a retry listener left from an earlier
        // error.
        stateView.setOnClickListener(null);
        stateView.setVisibility(VISIBLE);
    }

    public void showLoadError(OnClickListener retryListener) {
        stateView.setText("加载失败，点击重试");
        stateView.setOnClickListener(retryListener);
        stateView.setVisibility(VISIBLE);
    }
}
