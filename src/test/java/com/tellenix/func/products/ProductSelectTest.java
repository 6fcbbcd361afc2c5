/*
 * Robolectric tests of ProductSelectActivity run against a stub API server, with a user signed in
 * but, unless a test chooses one, no product. open builds the activity and waits for a visible,
 * non-empty grid. rows() reads the adapter's data as category and product labels, and row() forces
 * a layout so a position has a bound view to click. The tests cover reaching the screen from
 * MainActivity, the grid's order, choosing a product, pressing back with none chosen, re-choosing
 * or ignoring a product, the network error retry, and the search dialog.
 */
package com.tellenix.func.products;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sytatia.escode.AppTestSupport;
import com.sytatia.escode.R;
import com.sytatia.shell3.MainActivity;
import com.tellenix.bean.ProductCategory;
import com.tellenix.global.AppGlobal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import es.stubserver.EsApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductSelectTest {

    private EsApiServer server;
    private ProductSelectActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer(0);
        AppTestSupport.signIn("1001", "13800000000");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(Intent intent) throws Exception {
        activity = Robolectric.buildActivity(ProductSelectActivity.class, intent).setup().get();
        // The grid is filled by an asynchronous load, so reading rows before this condition holds
        // would see an empty or hidden list.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.mRecyclerView.getVisibility() == View.VISIBLE && activity.mRecyclerView.getAdapter().getItemCount() > 0;
            }
        });
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        AppTestSupport.waitUntil(condition);
    }

    /**
     * The category titles and product names of the grid, in order.
     */
    private List<String> rows() {
        // The raw type is used so items of both the category and the product class can be read
        // through one adapter.
        final BaseQuickAdapter adapter = (BaseQuickAdapter) activity.mRecyclerView.getAdapter();
        final List<String> rows = new ArrayList<>();
        // getItemCount counts the search header too, so the data items number one fewer, and
        // getItem indexes the data without that header.
        for (int i = 0; i < adapter.getItemCount() - 1; i++) {
            final Object item = adapter.getItem(i);
            // Category entries become their name in brackets, and products become their sample
            // name.
            rows.add(item instanceof ProductCategory ? "[" + ((ProductCategory) item).getCategoryName() + "]"
                    : ((ProductCategory.ProductBean) item).getSampleName());
        }
        return rows;
    }

    private static View row(RecyclerView recyclerView, int position) {
        // An exact 720x4000 measure and layout makes the RecyclerView bind holders down to the
        // requested position; without it findViewHolderForAdapterPosition finds no laid-out row.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 720, 4000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Clicks the grid's cell of this product, below the search header.
     */
    private void click(String productName) {
        // indexOf takes the first match, so a product listed twice, such as 初级会计 under both hot
        // and accounting, is clicked in its first category. The +1 skips the header, and a name
        // not found gives -1+1 = 0, the header itself.
        row(activity.mRecyclerView, rows().indexOf(productName) + 1).performClick();
        // Runs the tasks the click posted to the main looper, so later assertions see their
        // effects.
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void withNoProductSelectionOpensAndChoosingOneReturnsToTheMainScreenThatFollowsIt() throws Exception {
        // setUp chose no product, so MainActivity is expected to start ProductSelectActivity right
        // away.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductSelectActivity.class.getName(), next.getComponent().getClassName());
        open(next);

        // There are 16 rows: 4 category headings plus 3, 4, 2 and 3 products, the same count later
        // checks rely on.
        assertEquals(Arrays.asList("[热门科目]", "初级会计", "注册会计师", "中级经济师",
                "[会计类]", "初级会计", "中级会计", "注册会计师", "管理会计师",
                "[财税类]", "税务师", "中级经济师",
                "[工程类]", "一级建造师", "二级建造师", "造价工程师"), rows());

        click("初级会计");
        assertTrue(activity.isFinishing());
        assertEquals("CJKJ", AppGlobal.getCurrentProduct().getProductType());
        // Choosing the product also renames the main screen, which then reveals its refresh layout
        // once its own load finishes.
        assertEquals("初级会计", main.getTitle().toString());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(com.sytatia.shell3.R.id.refresh_layout).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void backWithNoProductChosenAsksForOne() throws Exception {
        // Opened with a null intent, the way the activity is entered when not launched from
        // MainActivity.
        open(null);
        activity.onBackPressed();
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theCurrentProductAndOneTheAppDoesNotShipLeaveEverythingAsItWas() throws Exception {
        // Chosen before opening so that product's cell is drawn selected.
        AppTestSupport.chooseProduct("ZJKJ", "中级会计");
        open(null);
        assertTrue(row(activity.mRecyclerView, rows().indexOf("中级会计") + 1).findViewById(R.id.tv_product).isSelected());

        // Neither clicking the current product nor 造价工程师 finishes the activity; the product stays
        // ZJKJ and the grid keeps all 16 rows.
        click("中级会计");
        assertFalse(activity.isFinishing());
        click("造价工程师");
        assertFalse(activity.isFinishing());
        assertEquals("ZJKJ", AppGlobal.getCurrentProduct().getProductType());
        assertEquals(16, rows().size());
        assertEquals(View.VISIBLE, activity.mRecyclerView.getVisibility());
    }

    @Test
    public void serverDownShowsTheNetworkErrorAndTappingItReloads() throws Exception {
        // Stopping the server before the activity builds makes its first load fail.
        server.stop();
        activity = Robolectric.buildActivity(ProductSelectActivity.class).setup().get();
        final ViewGroup states = activity.mChangingFaces2;
        final Callable<Boolean> errorShown = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The error state is read as the last child of the states container.
                final TextView state = (TextView) states.getChildAt(states.getChildCount() - 1);
                return state.getVisibility() == View.VISIBLE && "网络错误，点击重试".equals(state.getText().toString());
            }
        };
        waitUntil(errorShown);

        // The reassigned server is the one tearDown stops.
        server = AppTestSupport.restartServer();
        // Tapping the error view starts a fresh load, which now succeeds and refills all 16 rows.
        states.getChildAt(states.getChildCount() - 1).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.mRecyclerView.getVisibility() == View.VISIBLE && rows().size() == 16;
            }
        });
    }

    @Test
    public void searchListsAtMostEightByMatchedCharactersThenNameLengthAndPickingOneSwitches() throws Exception {
        AppTestSupport.chooseProduct("CJKJ", "初级会计");
        open(null);
        ((ViewGroup) row(activity.mRecyclerView, 0)).getChildAt(0).performClick();
        shadowOf(activity.getMainLooper()).idle();
        final SearchProductDialog dialog = (SearchProductDialog) activity.getSupportFragmentManager().findFragmentByTag("SearchProductDialog");
        final SearchView searchView = dialog.getView().findViewById(R.id.search_view);
        final RecyclerView results = dialog.getView().findViewById(R.id.recyclerview);
        final BaseQuickAdapter adapter = (BaseQuickAdapter) results.getAdapter();

        // "kj" matches more products than are shown; the list is capped at eight, ordered by
        // matched characters and then name length.
        searchView.setQuery("kj", false);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getItemCount() > 0;
            }
        });
        final List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            labels.add(((TextView) row(results, i)).getText().toString());
        }
        assertEquals(Arrays.asList("初级会计(CJKJ)", "中级会计(ZJKJ)", "注册会计师(ZCKJS)", "管理会计师(GLKJ)",
                "基金从业(JJCY)", "中级经济师(ZJJJS)", "初级经济师(CJJJS)", "一级建造师(YJJZS)"), labels);
        // The current product, CJKJ, is drawn in the accent colour, and other results are white.
        assertEquals(Color.parseColor("#4FA3F7"), ((TextView) row(results, 0)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) row(results, 1)).getCurrentTextColor());

        // An empty query clears the results once the looper idles, with no wait for the server.
        searchView.setQuery("", false);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(0, adapter.getItemCount());

        // "税务" matches a single product, and picking it sets SWS as current and finishes the
        // activity.
        searchView.setQuery("税务", false);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getItemCount() == 1;
            }
        });
        row(results, 0).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("SWS", AppGlobal.getCurrentProduct().getProductType());
        assertEquals("税务师", AppGlobal.getCurrentProduct().getProductName());
        assertTrue(activity.isFinishing());
    }
}
