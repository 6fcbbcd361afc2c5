/*
 * Binds one news item into a list row: image, title, date, description, view count and a type
 * badge. Tapping the row opens the item's detail page through the navigator given at construction.
 */
package com.sytatia.shell3.news;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.shell_basic.bean.NewsPageBean;
import com.sytatia.shell3.R;
import com.sytatia.shell3.R2;

import org.apache.commons.lang3.Validate;

class NewsViewHolder extends BaseViewHolder {
  @BindView(R2.id.ivImage)
  ImageView mIvImage;
  @BindView(R2.id.tvTitle)
  TextView mTvTitle;
  @BindView(R2.id.tvDate)
  TextView mTvDate;
  @BindView(R2.id.tvDesc)
  TextView mTvDesc;
  @BindView(R2.id.tvComments)
  TextView mTvComments;
  @BindView(R2.id.ivType)
  ImageView mIvType;

  private final IPageNavigator pageNavigator;

  public NewsViewHolder(ViewGroup parent, IPageNavigator pageNavigator) {
    super(LayoutInflater
        .from(parent.getContext())
        .inflate(R.layout.sh_news_item, parent, false));

    ButterKnife.bind(this, itemView);

    // Fails at construction with a NullPointerException if no navigator is given, rather than
    // later on a tap.
    Validate.notNull(pageNavigator);
    this.pageNavigator = pageNavigator;
  }

  public void bindItem(final NewsPageBean.NewsItemBean item, String basePath) {

    // The image path is joined directly onto the page's base path, e.g. "img/" + "a.jpg" gives
    // "img/a.jpg". The result is used only when the image path is non-empty.
    String src = basePath + item.getImg();

    // Visibility is set on both branches because holders are reused. A row without an image hides
    // the ImageView, and a later row with one shows it again.
    if (TextUtils.isEmpty(item.getImg())) {
      mIvImage.setVisibility(View.GONE);
    } else {
      mIvImage.setVisibility(View.VISIBLE);

      // Picasso shows the placeholder while loading and on failure, and fit() scales the image to
      // the view's measured size.
      Picasso.with(mIvImage.getContext())
          .load(src)
          .error(R.drawable.sh_place_holder_course)
          .placeholder(R.drawable.sh_place_holder_course)
          .fit()
          .into(mIvImage);
    }
    mTvTitle.setText(item.getTitle());
    mTvDate.setText(item.getPdate());

    mTvDesc.setText(null);
    String desc = item.getDescription();
    // An empty description falls back to the title, as in the headline header.
    if (TextUtils.isEmpty(desc)) {
      desc = item.getTitle();
    }

    mTvDesc.setText(desc);
    // For example, 12 views gives "12次阅读".
    mTvComments.setText(item.getViews() + "次阅读");

    // 0: no tag, 1: recommended, 2: hot
    switch (item.getZtype()) {
      case 0:
        mIvType.setVisibility(View.INVISIBLE);
        break;
      case 1:
        mIvType.setImageResource(R.drawable.sh_ic_news_recommends);
        mIvType.setVisibility(View.VISIBLE);
        break;
      case 2:
        mIvType.setImageResource(R.drawable.sh_ic_news_hot);
        mIvType.setVisibility(View.VISIBLE);
        break;
      // Any other value leaves the badge as an earlier binding of this reused holder set it.
      default:
        break;
    }


    // Set on every bind so the listener opens the item bound now, not one from a previous use of
    // this holder.
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        pageNavigator.startNewsDetail(itemView.getContext(), String.valueOf(item.getId()));
      }
    });
  }
}
