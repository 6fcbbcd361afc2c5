/*
 * Each screen gets a 1.5-second settle, with the main looper idled throughout, before the decor
 * view is drawn into a bitmap. The tabs are visited in child order of the main tab group, and the
 * saved record belongs to chapter 1102.
 */
package com.sytatia.escode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RadioGroup;

import com.sytatia.shell3.MainActivity;
import com.sytatia.shell3.R;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.VideoPlayInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import es.stubserver.EsApiServer;

/**
 * The README's start: the server replacement, a signed-in user with a product and one video
 * record, then the app from its launcher; writes the main screen and each tab to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        final EsApiServer server = AppTestSupport.startServer(0);
        AppTestSupport.signIn("1001", "13800000000");
        AppTestSupport.chooseProduct("CJKJ", "初级会计");
        // One play record for chapter 1102, 300 seconds long, stamped now.
        VideoDBManager.getInstance().saveVideoPlayInfo(new VideoPlayInfoBean("v-1102-1", "1102", 300, System.currentTimeMillis()));

        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final File dir = new File("target/screens");
        // The result of mkdirs is ignored, so an already existing directory is fine.
        dir.mkdirs();
        settle();
        screenshot(activity, new File(dir, "main.png"));
        final RadioGroup tabs = activity.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Selects a tab the way a tap would, before its screen is captured.
            tabs.getChildAt(i).performClick();
            settle();
            screenshot(activity, new File(dir, "tab-" + i + ".png"));
        }
        server.stop();
    }

    private static void settle() throws Exception {
        // The condition depends only on time, so this idles the looper for about 1.5 seconds,
        // letting replies from the server arrive, and stays under waitUntil's five-second limit.
        final long end = System.currentTimeMillis() + 1500;
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    private static void screenshot(MainActivity activity, File file) throws Exception {
        final View root = activity.getWindow().getDecorView();
        // Sized from the decor view's laid-out size, which setup() has already produced.
        final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
