package com.alibaba.android.arouter.routes;

import android.app.Activity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * TEMPORARY test routes for the CC live and live replay pages, whose areas are not compiled on
 * the live tab's branch: the lead replaces them with the real pages at merge time.
 */
public class ARouter$$Root$$testlive implements IRouteRoot {

    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("bokecc_live", Pages.class);
        routes.put("bokecc_live_replay", Pages.class);
    }

    public static class Pages implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            atlas.put("/bokecc_live/entrance", RouteMeta.build(RouteType.ACTIVITY, LivePage.class, "/bokecc_live/entrance", "bokecc_live", -1, Integer.MIN_VALUE));
            atlas.put("/bokecc_live_replay/entrance", RouteMeta.build(RouteType.ACTIVITY, ReplayPage.class, "/bokecc_live_replay/entrance", "bokecc_live_replay", -1, Integer.MIN_VALUE));
        }
    }

    public static class LivePage extends Activity {
    }

    public static class ReplayPage extends Activity {
    }
}
