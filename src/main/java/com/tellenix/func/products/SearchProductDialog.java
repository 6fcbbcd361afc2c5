/*
 * Full-screen dialog that searches products by the characters typed into a SearchView and hands
 * the chosen one to the hosting activity. The product list is read once through ProductUtils on a
 * background thread and cached in allProducts. Each text change cancels the previous search and
 * runs a new one over the cache. Every product gets a label made of its name and lowercased type,
 * is scored by how many query characters occur in that label, and the eight best go to
 * resultAdapter. Tapping a result dismisses the dialog and calls selectProduct on the activity,
 * which onAttach requires to implement ProductChangeListener.
 */
package com.tellenix.func.products;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tellenix.global.AppGlobal;
import com.tellenix.ui.dialog.BaseDialog;
import com.tellenix.util.activity.ActivityUtils;
import com.tellenix.util.rx.DefaultSubscriber;
import com.sytatia.escode.R;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.Validate;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class SearchProductDialog extends BaseDialog {

    private static final String TAG = "SearchProductDialog";

    /**
     * The hosting activity, set in onAttach; result taps report the chosen product to it.
     */
    private ProductChangeListener changeListener;

    /**
     * Creates the dialog with an empty argument bundle, shows it under the tag
     * "SearchProductDialog" and returns the instance.
     */
    public static SearchProductDialog show(FragmentManager manager) {
        Bundle arguments = new Bundle();
        SearchProductDialog dialog = new SearchProductDialog();
        dialog.setArguments(arguments);
        dialog.show(manager, "SearchProductDialog");
        return dialog;
    }

    Unbinder unbinder;

    @BindView(R.id.iv_back)
    View mIvBack;

    @BindView(R.id.search_view)
    SearchView mSearchView;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    /**
     * Subscription of the search in flight; it is replaced on every query.
     */
    private Subscription searchSubscription;

    /**
     * Cache of every product, filled by the first non-empty query. It is synchronized because it
     * is written on a computation thread and read by later searches.
     */
    private final List<ProductUtils.ProductItem> allProducts = Collections.synchronizedList(new ArrayList<ProductUtils.ProductItem>());

    private void search(String query) {
        // Cancels the previous search so that its results cannot replace newer ones if it finishes
        // later.
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        // An empty query clears the list and starts no work.
        if (TextUtils.isEmpty(query)) {
            resultAdapter.setNewData(null);
        } else {
            // The query is trimmed and lowercased, then split into single characters. Order and
            // repeats are kept, so the query "aa" counts a matching 'a' twice.
            query = query.trim().toLowerCase();
            final ArrayList<String> queryChars = new ArrayList<>();
            for (char c : query.toCharArray()) {
                queryChars.add(String.valueOf(c));
            }
            Observable<List<ProductUtils.ProductItem>> allItemsObservable;
            // While the cache is empty, the file is read lazily inside defer, so the read happens
            // on the subscribing thread rather than here. An IOException becomes an error event
            // instead of being thrown.
            if (allProducts.isEmpty()) {
                allItemsObservable = Observable.defer(new Func0<Observable<List<ProductUtils.ProductItem>>>() {
                    @Override
                    public Observable<List<ProductUtils.ProductItem>> call() {
                        try {
                            return Observable.just(ProductUtils.readProductItems(requireContext()));
                        } catch (IOException e) {
                            return Observable.error(e);
                        }
                    }
                }).doOnNext(new Action1<List<ProductUtils.ProductItem>>() {
                    @Override
                    public void call(List<ProductUtils.ProductItem> productItems) {
                        allProducts.addAll(productItems);
                    }
                });
            } else {
                // Later searches reuse the cached list itself.
                allItemsObservable = Observable.just(allProducts);
            }

            searchSubscription = allItemsObservable
                    .flatMap(new Func1<List<ProductUtils.ProductItem>, Observable<ProductUtils.ProductItem>>() {
                        @Override
                        public Observable<ProductUtils.ProductItem> call(List<ProductUtils.ProductItem> productItems) {
                            return Observable.from(productItems);
                        }
                    })
                    .map(new Func1<ProductUtils.ProductItem, SearchResult>() {
                        @Override
                        public SearchResult call(ProductUtils.ProductItem productItem) {
                            SearchResult result = new SearchResult();
                            result.productType = productItem.productType;
                            result.extras.putString("name", productItem.productName);
                            // The label is both what is matched and what is shown: the name
                            // followed by the lowercased type in parentheses. For example, name
                            // "calc" and type "C1" give "calc(c1)".
                            result.label = MessageFormat.format("{0}({1})",productItem.productName, productItem.productType.toLowerCase());
                            return result;
                        }
                    })
                    .doOnNext(new Action1<SearchResult>() {
                        @Override
                        public void call(SearchResult searchResult) {
                            // For each query character, the first index in the label is recorded,
                            // or -1 if it is absent, and each hit raises matchCount. Example: the
                            // query "cx" against "calc(c1)" gives indexes [0, -1] and matchCount
                            // 1.
                            for (int i = 0; i < queryChars.size(); i++) {
                                String queryChar = queryChars.get(i);
                                int matchIndex = searchResult.label.indexOf(queryChar);
                                searchResult.matchIndexes.add(matchIndex);
                                if (matchIndex >= 0) {
                                    searchResult.matchCount++;
                                }
                            }
                        }
                    })
                    .filter(new Func1<SearchResult, Boolean>() {
                        @Override
                        public Boolean call(SearchResult searchResult) {
                            // Products that match no query character are dropped.
                            return searchResult.matchCount > 0;
                        }
                    })
                    .sorted(new Func2<SearchResult, SearchResult, Integer>() {
                        @Override
                        public Integer call(SearchResult result1, SearchResult result2) {
                            int delta = result2.matchCount - result1.matchCount;
                            if(delta == 0){
                                String name1 = result1.extras.getString("name");
                                String name2 = result2.extras.getString("name");
                                if((name1!=null)&&(name2!=null)){
                                   delta =  name1.length() - name2.length();
                                }
                            }
                            return delta;
                        }
                    })
                    .take(8)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultSubscriber<SearchResult>() {
                        // Collects the ranked results; the adapter receives them in a single call
                        // when the stream completes.
                        private final List<SearchResult> results = new ArrayList<>();

                        @Override
                        public void onNext(SearchResult searchResult) {
                            results.add(searchResult);
                        }

                        @Override
                        public void onCompleted() {
                            resultAdapter.setNewData(results);
                        }
                    });

            // Besides being kept in searchSubscription, the subscription is registered with the
            // dialog's subscription helper.
            getSubscriptionHelper().addSubscription(searchSubscription);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        ActivityUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Validate.isInstanceOf throws an IllegalArgumentException if the host activity does not
        // implement ProductChangeListener, so the cast below cannot fail.
        Validate.isInstanceOf(ProductChangeListener.class, getActivity(), " activity must impl ProductChangeListener");
        changeListener = (ProductChangeListener) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, with a device-default theme that shows as a dialog on large screens and
        // full screen otherwise.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_DialogWhenLarge_NoActionBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_product, container, false);
        // The Unbinder is kept so that onDestroyView can clear the bound views.
        unbinder = ButterKnife.bind(this, view);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().requestWindowFeature(Window.FEATURE_SWIPE_TO_DISMISS);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setWindowAnimations(R.style.PopupAnimation);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; the next onCreateView binds them again.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ActivityUtils.hideKeyboard(requireActivity());
            }
        });


        SpannableString spannableString = new SpannableString("请输入要查找的科目");
        spannableString.setSpan(new ForegroundColorSpan(0x5dffffff), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mSearchView.setQueryHint(spannableString);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting adds nothing, because results already follow each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every text change, including clearing the box, runs a new search. Returning
                // false leaves the SearchView's own handling in place.
                search(newText);
                return false;
            }
        });

        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return false;
            }
        });

        mRecyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(resultAdapter);
    }

    /**
     * The field initializer creates the adapter with the dialog instance, so it already exists
     * when onViewCreated attaches it.
     */
    private ResultAdapter resultAdapter = new ResultAdapter();

    /**
     * One scored product. It holds the label that is matched and displayed, the type and the name
     * (kept in extras under "name") to report on selection, and the per-character match data.
     */
    static class SearchResult {
        public String label;
        public String productType;
        public int matchCount;
        /**
         * First index of each query character in the label, or -1 for a miss, in query order.
         */
        public final List<Integer> matchIndexes = new ArrayList<>();
        public final Bundle extras = new Bundle();
    }

    /**
     * Shows each result's label in upper case and highlights the result for the current product.
     */
    private class ResultAdapter extends BaseQuickAdapter<SearchResult, BaseViewHolder> {

        public ResultAdapter() {
            super(R.layout.item_product_search);

            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Dismisses the dialog first, then passes the tapped result's type and name to
                    // the activity's selectProduct.
                    if (changeListener != null) {
                        dismiss();
                        SearchResult searchResult = getItem(position);
                        changeListener.selectProduct(searchResult.productType, searchResult.extras.getString("name"));

                    }
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, SearchResult item) {
            bindItem(helper, item);
        }

        protected void bindItem(final BaseViewHolder helper, SearchResult item) {
            helper.setText(R.id.text, item.label.toUpperCase());

            // The current product from AppGlobal is drawn in the blue text colour, and every other
            // product in white.
            if (TextUtils.equals(item.productType, AppGlobal.getCurrentProduct().getProductType())) {
                helper.setTextColor(R.id.text, getResources().getColor(R.color.textColorBlue));
            } else {
                helper.setTextColor(R.id.text, getResources().getColor(R.color.textColorWhite));
            }
        }

    }


}
