package com.alibaba.android.arouter.routes;

import android.app.Activity;
import android.app.ListActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Test routes for the pages outside the slice, so that a test sees the navigator's navigation
 * start an activity: the course map opens an Activity, the downloaded videos a ListActivity, the
 * order page an OrderPage.
 */
public class ARouter$$Root$$testpages implements IRouteRoot {

    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("course", Pages.class);
        routes.put("video", Pages.class);
        routes.put("order", Pages.class);
        routes.put("news", Pages.class);
    }

    public static class Pages implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            atlas.put("/course/map", RouteMeta.build(RouteType.ACTIVITY, Activity.class, "/course/map", "course", -1, Integer.MIN_VALUE));
            atlas.put("/order/confirm", RouteMeta.build(RouteType.ACTIVITY, OrderPage.class, "/order/confirm", "order", -1, Integer.MIN_VALUE));
            atlas.put("/news/detail", RouteMeta.build(RouteType.ACTIVITY, NewsDetailPage.class, "/news/detail", "news", -1, Integer.MIN_VALUE));
            atlas.put("/video/downloaded", RouteMeta.build(RouteType.ACTIVITY, ListActivity.class, "/video/downloaded", "video", -1, Integer.MIN_VALUE));
        }
    }

    /**
     * The order page of the test routes.
     */
    public static class OrderPage extends Activity {
    }

    /**
     * The news detail page of the test routes.
     */
    public static class NewsDetailPage extends Activity {
    }
}
