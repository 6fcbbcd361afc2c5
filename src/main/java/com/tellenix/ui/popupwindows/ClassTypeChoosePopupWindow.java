/*
 * Popup window that lets the user pick a category from a row of tabs and then a chapter from a
 * list for that category, reporting the result when it closes. initPopup inflates the layout and
 * fills the tabs; a tab click switches the chapter list, and a chapter click records the choice
 * and dismisses. selectedIndex and selectedChapter track what is being browsed, while selection
 * holds the committed pair from the constructor, so going back to the committed category restores
 * its chapter. onDismiss hands the final pair to a SelectionListener if one has been set.
 */
package com.tellenix.ui.popupwindows;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellenix.bean.VideoDetail;
import com.tellenix.ui.adapter.BaseRecyclerAdapter;
import com.tellenix.ui.viewholder.BaseViewHolder2;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class ClassTypeChoosePopupWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    private final Context context;
    /**
     * Tab i in container shows categories.get(i); that index match is what lets a tab's Integer
     * tag pick its chapters.
     */
    private final ArrayList<VideoDetail.VideoCategory> categories;
    /**
     * Category currently shown; it changes on each tab click, even if no chapter is then picked.
     */
    private int selectedIndex;
    /**
     * Chapter highlighted in the shown category; set to -1 when the user moves to a category other
     * than the committed one, so no row matches.
     */
    private int selectedChapter;
    private final int height;
    private LinearLayout container;
    private RecyclerView recyclerView;
    private ChapterAdapter adapter;
    /**
     * Committed (category, chapter) pair, starting from the constructor arguments; only its
     * chapter is changed, and only when a chapter is picked while the committed category is shown.
     */
    private Pair2<Integer, Integer> selection;
    private SelectionListener listener;

    public ClassTypeChoosePopupWindow(Context context, int selectedIndex, int selectedChapter, ArrayList<VideoDetail.VideoCategory> categories, int    height) {
        this.context = context;
        this.selectedIndex = selectedIndex;
        this.selectedChapter = selectedChapter;
        this.categories = categories;
        this.selection = new Pair2<>(selectedIndex, selectedChapter);
        this.height = height;
        initialize();
        initPopup();
    }

    private void initialize() {

    }

    /**
     * Marks the tab at selectedIndex as selected and shows that category's chapters with the given
     * chapter highlighted. The adapter is created on the first call and reused afterwards. The
     * parameter shadows the field, and both callers pass the field itself. With -1 no row is
     * highlighted, because adapter positions start at 0.
     */
    private void selectCategory(int selectedChapter) {
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView textView = (TextView) container.getChildAt(i);
            // Tags are set here rather than when the tabs are created, so tabs have no tag until
            // the first call from onCompleted; onClick skips views without a tag.
            textView.setTag(i);
            if (this.selectedIndex == i) {
                textView.setSelected(true);
                if (adapter == null) {
                    adapter = new ChapterAdapter(categories.get(this.selectedIndex).getChapters(), selectedChapter);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.updateChapters(categories.get(this.selectedIndex).getChapters(), selectedChapter);
                    adapter.notifyDataSetChanged();
                }
                // Brings the highlighted chapter into view in the list.
                recyclerView.scrollToPosition(selectedChapter);
            } else {
                textView.setSelected(false);
            }

        }
    }

    private void initPopup() {
        View view = LayoutInflater.from(context)
                                  .inflate(R.layout.pop_video_list_choose, (ViewGroup) getContentView(), false);

        container = (LinearLayout) view.findViewById(R.id.container);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_chapter);
        ImageView mIvClose = (ImageView) view.findViewById(R.id.iv_close_pop);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        mIvClose.setOnClickListener(this);
        // Runs after container and recyclerView are found and the layout manager is set, because
        // it ends in selectCategory, which uses both.
        populateCategories();
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(height);
        setFocusable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.pop_animation);
        setOnDismissListener(this);
    }

    /**
     * Observable.from with no scheduler emits synchronously on the calling thread, so every tab is
     * added in list order before onCompleted selects the current one; three categories give tabs
     * 0, 1 and 2 matching their list indexes. removeAllViews first keeps a repeat call from adding
     * duplicate tabs.
     */
    private void populateCategories() {
        container.removeAllViews();
        Observable.from(categories)
                  .map(new Func1<VideoDetail.VideoCategory, VideoDetail.VideoCategory>() {
                      @Override
                      public VideoDetail.VideoCategory call(VideoDetail.VideoCategory videoCategory) {
                          return videoCategory;
                      }
                  })
                  .subscribe(new Subscriber<VideoDetail.VideoCategory>() {
                      @Override
                      public void onCompleted() {
                          selectCategory(selectedChapter);
                      }

                      @Override
                      public void onError(Throwable e) {

                      }

                      @Override
                      public void onNext(VideoDetail.VideoCategory category) {
                          addCategoryView(category);
                      }


                      private void addCategoryView(VideoDetail.VideoCategory category) {
                          TextView textView = (TextView) LayoutInflater.from(context)
                                                                       .inflate(R.layout.item_class_text, container, false);
                          // Tab clicks reach the popup's onClick, which tells them apart from the
                          // close icon by id and tag.
                          textView.setOnClickListener(ClassTypeChoosePopupWindow.this);
                          textView.setText(category.getParentName());
                          container.addView(textView);
                      }
                  });
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * The close icon only dismisses. A tab click moves selectedIndex; in the committed category
     * the committed chapter comes back, anywhere else the chapter resets to -1. Example: committed
     * (1, 4); tapping tab 2 gives (2, -1), tapping tab 1 again gives (1, 4).
     */
    @Override
    public void onClick(View v) {
        if (v.getId() ==R.id.iv_close_pop) {
            dismiss();
        } else {
            Integer index = (Integer) v.getTag();
            if (index != null) {
                selectedIndex = index;
                if (selectedIndex == selection.getFirst()) {
                    selectedChapter = selection.getSecond();
                } else {
                    selectedChapter = -1;
                }
                selectCategory(selectedChapter);
            }
        }
    }

    /**
     * In the committed category the committed chapter is reported, which after a chapter click
     * there is already the clicked row. In any other category the result is the clicked chapter,
     * or -1 if the popup closed without a pick. With no listener nothing is reported.
     */
    @Override
    public void onDismiss() {
        if (listener != null) {
            if (selectedIndex == selection.getFirst()) {
                selectedChapter = selection.getSecond();
            }
            listener.onSelectionChanged(selectedIndex, selectedChapter);
        }
    }

    /**
     * Receives the category and chapter indexes in effect when the popup closes; the chapter may
     * be -1.
     */
    public interface SelectionListener {
        void onSelectionChanged(int selectedIndex, int selectedChapter);
    }

    /**
     * Lists one category's chapters and highlights the row at selectedPosition. Lists passed in
     * are cast to ArrayList, so they must be ArrayList instances or the cast throws.
     * updateChapters does not notify the list; selectCategory calls notifyDataSetChanged after it.
     */
    private class ChapterAdapter extends BaseRecyclerAdapter {

        private ArrayList<VideoDetail.VideoCategory.ChaptersBean> chapters;
        private int selectedPosition;

        public ChapterAdapter(List<VideoDetail.VideoCategory.ChaptersBean> chapters, int selectedPosition) {
            this.chapters = (ArrayList<VideoDetail.VideoCategory.ChaptersBean>) chapters;
            this.selectedPosition = selectedPosition;
        }

        public ChapterViewHolder createChapterViewHolder(ViewGroup parent, int viewType) {
            return new ChapterViewHolder(LayoutInflater.from(parent.getContext())
                                                       .inflate(R.layout.item_class_chapter, parent, false));
        }

        public void bindChapter(ChapterViewHolder holder, int position) {
            holder.setChapter(chapters.get(position));
            holder.setSelectedPosition(selectedPosition);
            holder.bind();
        }

        public void updateChapters(List<VideoDetail.VideoCategory.ChaptersBean> chapters, int selectedPosition) {
            this.chapters = (ArrayList<VideoDetail.VideoCategory.ChaptersBean>) chapters;
            this.selectedPosition = selectedPosition;
        }

        @Override
        public int getItemCount() {
            return chapters.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindChapter((ChapterViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createChapterViewHolder(parent, viewType);
        }
    }

    /**
     * Inner (non-static) class, so its click handler can write the popup's selectedChapter and
     * dismiss the popup. ButterKnife binds the three views and the click handler from the row
     * layout.
     */
    public class ChapterViewHolder extends BaseViewHolder2 {

        @BindView(R.id.iv_selected)
        View mIvSelected;
        @BindView(R.id.tv_chapter_name)
        TextView tvChapterName;
        @BindView(R.id.rl_chapter)
        RelativeLayout rlChapter;
        private VideoDetail.VideoCategory.ChaptersBean chapter;
        private int selectedPosition;

        private ChapterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind() {
            tvChapterName.setText(chapter.getCharpterName());
            // The row's tag holds its adapter position, which onViewClicked reads back as the
            // chosen chapter.
            rlChapter.setTag(getAdapterPosition());
            if (selectedPosition == getAdapterPosition()) {
                tvChapterName.setSelected(true);
                rlChapter.setSelected(true);
                mIvSelected.setVisibility(View.VISIBLE);
            } else {
                tvChapterName.setSelected(false);
                rlChapter.setSelected(false);
                mIvSelected.setVisibility(View.GONE);
            }
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        public void setChapter(VideoDetail.VideoCategory.ChaptersBean chapter) {
            this.chapter = chapter;
        }

        /**
         * The tapped row's position becomes selectedChapter; it is copied into the committed pair
         * only while the committed category is shown, then the popup closes and onDismiss reports
         * it. Example: committed (1, 4), viewing category 3, tapping row 2 reports (3, 2) and
         * leaves selection at (1, 4).
         */
        @OnClick(R.id.rl_chapter)
        public void onViewClicked(View view) {
            if (view.getTag() != null) {
                selectedChapter = (int) view.getTag();
            }
            switch (view.getId()) {
                case R.id.rl_chapter:
                    if (selectedIndex == selection.getFirst()) {
                        selection.setSecond(selectedChapter);
                    }
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Mutable two-value holder; selection changes its second value in place instead of being
     * replaced.
     */
    static class Pair2<First, Second> {
        private First first;
        private Second second;

        public Pair2(First first, Second second) {
            this.first = first;
            this.second = second;
        }

        public First getFirst() {
            return first;
        }

        public void setFirst(First first) {
            this.first = first;
        }

        public Second getSecond() {
            return second;
        }

        public void setSecond(Second second) {
            this.second = second;
        }
    }
}
