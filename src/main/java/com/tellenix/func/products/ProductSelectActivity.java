/*
 * Shows a three-column grid of products grouped under category headers, with a search row on top,
 * and switches the app's current product when one is picked. loadProducts fetches the categories
 * off the main thread, flattens them into one list of headers and products, puts a hot group in
 * front, and hands the list to productAdapter. A reload from the error view or a new intent runs
 * loadProducts again. Taps in the grid and choices in SearchProductDialog both end in
 * selectProduct, which asks AppGlobal to switch and, on success, goes through onBackPressed.
 * Leaving the screen is refused until the app reports that a product has been chosen.
 */
package com.tellenix.func.products;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pokercc.views.StateFrameLayout;
import com.tellenix.bean.ProductCategory;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IAppStaticConfig;
import com.tellenix.global.AppGlobal;
import com.tellenix.global.AppProduct;
import com.tellenix.net.api.ApiManager;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.adapter.ProductGroupAdapter;
import com.tellenix.ui.listener.ItemClickListener;
import com.tellenix.util.rx.DefaultSubscriber;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.Validate;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 应用产品选择页面
 */
@Route(path = "/others/product_selection", extras = 3, name = "科目选择")
public class ProductSelectActivity extends BaseActivity implements ProductChangeListener {

    private static final String TAG = "ProductSelectActivity";
    /**
     * Search row shown above the grid; it is inflated in onCreate before the first load, and each
     * successful load attaches it again.
     */
    private View headerView;

    /**
     * Looked up from the application's system services in onCreate; onBackPressed asks its app
     * info bridge whether a product has been chosen.
     */
    private AppComponent appComponent;
    private IAppStaticConfig appStaticConfig;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.changingfaces_news)
    StateFrameLayout mChangingFaces2;

    /**
     * A tap on a product cell starts a switch to that product's type; long presses return false,
     * so they are not consumed.
     */
    private final ProductGroupAdapter productAdapter = new ProductGroupAdapter(new ItemClickListener<ProductCategory.ProductBean>() {
        @Override
        public boolean onLongClick(ProductCategory.ProductBean bean, int type, int position) {
            return false;
        }

        @Override
        public void onclick(ProductCategory.ProductBean bean, int type, int position) {
            selectProduct(bean.getProductType(), bean.getSampleName());
        }
    });

    /**
     * Rebuilds the grid list from scratch for the fixed "ESCOLLECTION" key. items and hotCategory
     * are created anew on each call, so a reload never appends to an earlier result. Example:
     * categories A[a1 hot, a2] and B[b1] give A, a1, a2, B, b1 from the stream, and the completion
     * step turns that into hot header, a1, A, a1, a2, B, b1, so a hot product appears twice.
     */
    private void loadProducts() {
        mChangingFaces2.showLoadingView();

        final ProductCategory hotCategory = new ProductCategory("热门科目");
        final List<MultiItemEntity> items = new ArrayList<>();

        // concatMap keeps the server's category order and emits all of one category's products
        // before the next category starts, so each header stays directly above its own products.
        Subscription subscription = ApiManager.getInstance().getProductCategories("ESCOLLECTION")
                .subscribeOn(Schedulers.io())
                .concatMap(new Func1<List<ProductCategory>, Observable<ProductCategory>>() {
                    @Override
                    public Observable<ProductCategory> call(List<ProductCategory> productCategories) {
                        return Observable.from(productCategories);
                    }
                })
                .concatMap(new Func1<ProductCategory, Observable<ProductCategory.ProductBean>>() {
                    @Override
                    public Observable<ProductCategory.ProductBean> call(ProductCategory productCategory) {
                        // The category goes in first so that it acts as the section header for the
                        // products added after it.
                        items.add(productCategory);
                        return Observable.from(productCategory.getProducts());
                    }
                })
                .doOnNext(new Action1<ProductCategory.ProductBean>() {
                    @Override
                    public void call(ProductCategory.ProductBean productBean) {
                        // This runs on the io thread; items and hotCategory are read again only on
                        // the main thread after observeOn, once the stream has completed.
                        items.add(productBean);
                        if (productBean.isIsHot()) {
                            hotCategory.getProducts().add(productBean);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // This step sits upstream of the subscriber, so it runs before the
                        // subscriber's onCompleted. The hot products are inserted at index 0 first
                        // and the header at index 0 after them, which leaves the header in front.
                        // With no hot products, no hot section is added.
                        if (!hotCategory.getProducts().isEmpty()) {
                            items.addAll(0, hotCategory.getProducts());
                            items.add(0, hotCategory);
                        }
                    }
                })
                .subscribe(new DefaultSubscriber<ProductCategory.ProductBean>() {
                    // Single emissions need no handling here, because the side effects above
                    // already collect every item.
                    @Override
                    public void onNext(ProductCategory.ProductBean productBean) {

                    }

                    @Override
                    public void onCompleted() {
                        mChangingFaces2.showContentView();
                        productAdapter.setNewData(items);
                        // The old header is removed before it is added again, so repeated loads do
                        // not stack several search rows.
                        productAdapter.removeAllHeaderView();
                        productAdapter.addHeaderView(headerView);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The error view's reload listener, set in onCreate, calls loadProducts
                        // again.
                        mChangingFaces2.showNetErrorView();
                    }
                });
        getOnDestoryCencelHelper().addSubscription(subscription);
    }

    /**
     * Shared entry point for grid taps and the search dialog through ProductChangeListener.
     * Picking the product that is already current returns at once, with no switch and no callback.
     * Otherwise AppGlobal.switchProduct runs with a callback. On failure the adapter is told to
     * redraw all cells. On success onBackPressed runs, which finishes the activity once the app
     * reports that a product has been selected.
     */
    @Override
    public final void selectProduct(String productType, String productName) {
        AppGlobal appGlobal = AppGlobal.getInstance(this);
        final AppProduct oldProduct = appGlobal.getProduct();

        // TextUtils.equals treats two nulls as equal, so a null type checked against a null
        // current type also returns here.
        if (TextUtils.equals(productType, oldProduct.getProductType())) {
            return;
        }

        AppProduct newProduct = new AppProduct(productType, productName);
        ProductSwitcher.Callback startCallback = new ProductSwitcher.Callback() {

            @Override
            public void onFail() {
                productAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess() {
                onBackPressed();
            }
        };


        appGlobal.switchProduct(mActivity, newProduct, startCallback);

    }

    /**
     * Replaces the default back behaviour. Without a selected product, a dialog that cannot be
     * cancelled asks the user to choose a subject and the screen stays open; its OK button has no
     * listener and only closes the dialog. With a product selected, the activity finishes. The
     * toolbar navigation and a successful switch also come through here.
     */
    @Override
    public void onBackPressed() {

        boolean hadSelectedProduct = appComponent.getAppInfoBridge().hadSelectedProduct();
        if (!hadSelectedProduct) {
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage("请选择您的考试科目")
                    .setPositiveButton(android.R.string.ok, null)
                    .show();

        } else {
            finish();
        }
    }

    /**
     * The order of these steps matters. The component and config are checked before any UI is
     * built. setContentView must come before ButterKnife.bind so that the annotated views exist.
     * headerView must be assigned before loadProducts, because the load's completion attaches it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = getApplicationContext();
        Validate.notNull(context);
        // The component is looked up as a system service of the application context, keyed by the
        // AppComponent class name. When it is absent, Validate.notNull throws a
        // NullPointerException with the given message, and onCreate stops there.
        appComponent = ((AppComponent) getApplicationContext().getSystemService(AppComponent.class.getName()));
        Validate.notNull(appComponent, "全局的dagger appComponent,这个不能为空");

        appStaticConfig = appComponent.getAppStaticConfig();
        Validate.notNull(appStaticConfig);

        setContentView(R.layout.activity_product_select);
        ButterKnife.bind(this);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mChangingFaces2.setOnReloadListener(new StateFrameLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadProducts();
            }
        });

        //头部
        headerView = View.inflate(mActivity, R.layout.view_product_search, null);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchProductDialog.show(getSupportFragmentManager());
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(layoutManager);
        productAdapter.bindToRecyclerView(mRecyclerView);

        loadProducts();

    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Called when the running instance receives a new launch intent; the product list is then
        // fetched again.
        super.onNewIntent(intent);
        loadProducts();
    }
}
