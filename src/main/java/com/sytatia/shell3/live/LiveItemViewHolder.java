/*
 * Binds one live-lesson row of a list: the constructor inflates the row layout and binds its
 * views, and bindItem fills them from a LivePageBean.LiveItemBean each time the holder is reused.
 * bindItem sets the teacher avatar, title, time range with teacher name, appointment count, day
 * label, bottom divider and role label. It then styles the status badge from the item's broadcast
 * status and sends row taps to the listener given at construction.
 */
package com.sytatia.shell3.live;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.tellenix.contract.util.StringUtil;
import com.tellenix.shell_basic.bean.LivePageBean;
import com.sytatia.shell3.R;
import com.sytatia.shell3.R2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.Validate;

public class LiveItemViewHolder extends BaseViewHolder {
    @BindView(R2.id.tv_teach_day)
    TextView tvTeachDay;
    @BindView(R2.id.tv_course_type)
    TextView mTvTeachState;
    @BindView(R2.id.tv_teach_title)
    TextView tvTeachTitle;
    @BindView(R2.id.iv_teach_icon)
    CircleImageView teachIcon;
    @BindView(R2.id.tv_teach_desc)
    TextView tvTeachDesc;
    @BindView(R2.id.tv_order_count)
    TextView tvOrderCount;
    @BindView(R2.id.view_item_bottom)
    View viewItemBottom;
    @BindView(R2.id.tv_role)
    TextView mTvRole;
    @BindView(R2.id.ll_teach_container)
    LinearLayout llTeachContainer;

    private final LiveItemAdapter.LiveItemListener itemClickListener;

    /**
     * The parent is used only for layout params and the row is not attached to it. ButterKnife
     * binding runs before the listener check, so a null listener makes Validate.notNull throw
     * after the views are already bound.
     */
    LiveItemViewHolder(ViewGroup parent, LiveItemAdapter.LiveItemListener itemClickListener) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sh_live_item, parent, false));
        ButterKnife.bind(this, itemView);
        Validate.notNull(itemClickListener);
        this.itemClickListener = itemClickListener;
    }

    /**
     * A new SimpleDateFormat is made per call because the class is not thread-safe. Both
     * formatters render the millisecond value in the device's default time zone; the locale
     * affects only formatting symbols.
     */
    private static String formatMonthDay(long value) {
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(value));
    }

    private static String formatHourMinute(long value) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(value));
    }


    public void bindItem(final LivePageBean.LiveItemBean item) {
        final Context context = itemView.getContext();
        // The image URL is baseUrl and the teacher image path joined as plain strings. The same
        // default head drawable shows while loading and on failure, and fit() waits until the
        // avatar has a size before resizing.
        Picasso.with(context).load(item.baseUrl + item.getTeacherImg()).placeholder(R.drawable.sh_ic_default_comment_head).error(R.drawable.sh_ic_default_comment_head).fit().into(teachIcon);
        tvTeachTitle.setText(item.getTitle());
        // Selecting the title lets it scroll when the layout gives it marquee ellipsizing.
        tvTeachTitle.setSelected(true);
        // A start of 09:30 and an end of 11:00 render as the label, then 09:30-11:00, a tab and
        // the teacher name. Only hours and minutes appear here, so the day comes from the separate
        // day label.
        tvTeachDesc.setText(String.format("时间 %s-%s \t %s", formatHourMinute(item.getStartTime()), formatHourMinute(item.getEndTime()), item.getTeacherName()));
        final String applyCount = StringUtil.formatNumberByChinese(item.getAppointNum()) + "人";
        // Only the formatted count with its suffix is dyed, in the ARGB colour 0xFFFF860F, which
        // the ordered badge also uses; the trailing text keeps the view's own colour.
        final SpannableStringBuilder builder = new SpannableStringBuilder().append(StringUtil.dye(applyCount, 0xFFFF860F)).append("已预约");
        tvOrderCount.setText(builder);
        tvTeachDay.setText(formatMonthDay(item.getStartTime()));
        // Both branches set visibility because holders are recycled, so a row would otherwise keep
        // the divider state of the item it showed before. The divider is hidden for the last item
        // of a month.
        if (item.isMonthLastItem()) {
            viewItemBottom.setVisibility(View.GONE);
        } else {
            viewItemBottom.setVisibility(View.VISIBLE);
        }


        // Only role 7 shows the role label, and the else branch clears it for the same recycling
        // reason.
        if (item.getRole() == 7) {
            mTvRole.setVisibility(View.VISIBLE);
        } else {
            mTvRole.setVisibility(View.GONE);
        }

        // Each case sets background, text colour and text together so that no styling carries over
        // from a recycled row. A status outside these five leaves the previous item's badge, and a
        // null status throws NullPointerException from the enum switch.
        switch (item.getTeachCastStatus()) {
            case ORDERED:
                //已预约,
                mTvTeachState.setBackground(context.getResources().getDrawable(R.drawable.sh_shape_teach_ordered));
                mTvTeachState.setTextColor(0xFFFF860F);
                mTvTeachState.setText("已预约");
                break;
            case NOT_ORDER:
                //未预约,
                mTvTeachState.setBackground(context.getResources().getDrawable(R.drawable.sh_shape_teach_no_order));
                mTvTeachState.setTextColor(context.getResources().getColor(R.color.xtk_text_color_unstressed));
                mTvTeachState.setText("未预约");
                break;
            case LIVING:
                //直播中
                mTvTeachState.setBackground(context.getResources().getDrawable(R.drawable.sh_shape_teach_living));
                mTvTeachState.setTextColor(Color.WHITE);
                mTvTeachState.setText("正在直播");
                break;
            case PLAY_BACK_PREPARING:
                //回放录制中
                mTvTeachState.setBackground(context.getResources().getDrawable(R.drawable.sh_shape_teach_no_order));
                mTvTeachState.setTextColor(context.getResources().getColor(R.color.xtk_text_color_unstressed));
                mTvTeachState.setText("回放录制中");
                break;
            case PLAY_BACK_READY:
                // When a test topic is attached, the badge becomes an icon with no text, and its
                // text colour is left unchanged.
                if (item.getLiveTestTopicBean() != null) {
                    mTvTeachState.setText(null);
                    mTvTeachState.setBackgroundResource(R.drawable.sh_ic_teachcast_more);
                } else {
                    //回放录制完成
                    mTvTeachState.setBackground(context.getResources().getDrawable(R.drawable.sh_shape_teach_review));
                    mTvTeachState.setTextColor(itemView.getResources().getColor(R.color.xtk_text_color_accent));
                    mTvTeachState.setText("看回放");
                }
                break;
        }

        // A new listener per bind captures the item being bound, so a recycled row reports its
        // current item rather than an earlier one.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onLiveItemClick(item, itemView);
            }
        });
    }


}
