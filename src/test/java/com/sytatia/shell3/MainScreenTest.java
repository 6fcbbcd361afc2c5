/*
 * Tests that the main screen's title follows the product chosen through AppGlobal, including a
 * change made while the screen is open, and that the choice is read back after AppGlobal is
 * initialized again.
 */
package com.sytatia.shell3;

import android.os.Looper;

import com.sytatia.escode.AppTestSupport;
import com.tellenix.global.AppGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void mainScreenShowsTheProductNameAndFollowsAProductChange() {
        AppTestSupport.chooseProduct("CJKJ", "初级会计");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the posted work that sets the title from the chosen product.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("初级会计", activity.getTitle().toString());

        AppTestSupport.chooseProduct("ZJKJ", "中级会计");
        // A change of product while the activity is open updates the title once posted work runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("中级会计", activity.getTitle().toString());
    }

    @Test
    public void theChosenProductIsKeptAcrossRestarts() {
        AppTestSupport.chooseProduct("ZJKJ", "中级会计");
        shadowOf(Looper.getMainLooper()).idle();
        // Initializing again makes AppGlobal load the product from what it saved, not from memory.
        AppGlobal.init(RuntimeEnvironment.getApplication());
        assertEquals("ZJKJ", AppGlobal.getInstance(RuntimeEnvironment.getApplication()).getProduct().getProductType());
        assertEquals("中级会计", AppGlobal.getInstance(RuntimeEnvironment.getApplication()).getProduct().getProductName());
    }
}
