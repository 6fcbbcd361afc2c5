package com.alibaba.android.arouter.routes;

import android.app.Activity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * TEMPORARY test route for the CC live page.
 */
public class ARouter$$Root$$testlive implements IRouteRoot {

    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("bokecc_live", Pages.class);
    }

    public static class Pages implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            atlas.put("/bokecc_live/entrance", RouteMeta.build(RouteType.ACTIVITY, LivePage.class, "/bokecc_live/entrance", "bokecc_live", -1, Integer.MIN_VALUE));
        }
    }

    public static class LivePage extends Activity {
    }

}
