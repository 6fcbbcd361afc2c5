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
        routes.put("contest", Pages.class);
        routes.put("exam", Pages.class);
        routes.put("answer", Pages.class);
        routes.put("powerup", Pages.class);
        routes.put("service", Pages.class);
        routes.put("topic", Pages.class);
        routes.put("interaction_live", Pages.class);
        routes.put("course_shop", Pages.class);
        routes.put("news", Pages.class);
    }

    public static class Pages implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            atlas.put("/course/map", RouteMeta.build(RouteType.ACTIVITY, Activity.class, "/course/map", "course", -1, Integer.MIN_VALUE));
            atlas.put("/order/confirm", RouteMeta.build(RouteType.ACTIVITY, OrderPage.class, "/order/confirm", "order", -1, Integer.MIN_VALUE));
            atlas.put("/topic/free", RouteMeta.build(RouteType.ACTIVITY, FreeTopicPage.class, "/topic/free", "topic", -1, Integer.MIN_VALUE));
            atlas.put("/topic/vip", RouteMeta.build(RouteType.ACTIVITY, VipTopicPage.class, "/topic/vip", "topic", -1, Integer.MIN_VALUE));
            atlas.put("/interaction_live/entrance", RouteMeta.build(RouteType.ACTIVITY, InteractionLivePage.class, "/interaction_live/entrance", "interaction_live", -1, Integer.MIN_VALUE));
            atlas.put("/course_shop/guide", RouteMeta.build(RouteType.ACTIVITY, CourseShopPage.class, "/course_shop/guide", "course_shop", -1, Integer.MIN_VALUE));
            atlas.put("/news/detail", RouteMeta.build(RouteType.ACTIVITY, NewsDetailPage.class, "/news/detail", "news", -1, Integer.MIN_VALUE));
            atlas.put("/video/downloaded", RouteMeta.build(RouteType.ACTIVITY, ListActivity.class, "/video/downloaded", "video", -1, Integer.MIN_VALUE));
            atlas.put("/contest/daily", RouteMeta.build(RouteType.ACTIVITY, DailyContestPage.class, "/contest/daily", "contest", -1, Integer.MIN_VALUE));
            atlas.put("/exam/highFrequency", RouteMeta.build(RouteType.ACTIVITY, HighFrequencyPage.class, "/exam/highFrequency", "exam", -1, Integer.MIN_VALUE));
            atlas.put("/answer/board", RouteMeta.build(RouteType.ACTIVITY, AnswerBoardPage.class, "/answer/board", "answer", -1, Integer.MIN_VALUE));
            atlas.put("/powerup/index", RouteMeta.build(RouteType.ACTIVITY, PowerUpPage.class, "/powerup/index", "powerup", -1, Integer.MIN_VALUE));
            atlas.put("/service/chat", RouteMeta.build(RouteType.ACTIVITY, ServiceChatPage.class, "/service/chat", "service", -1, Integer.MIN_VALUE));
        }
    }

    /**
     * The order page of the test routes.
     */
    public static class OrderPage extends Activity {
    }

    /**
     * The free and the VIP answer pages of the test routes.
     */
    public static class FreeTopicPage extends Activity {
    }

    public static class VipTopicPage extends Activity {
    }

    /**
     * The topic library's pages of the test routes: daily contest, high-frequency points, answer
     * board, power-up and service chat.
     */
    public static class DailyContestPage extends Activity {
    }

    public static class HighFrequencyPage extends Activity {
    }

    public static class AnswerBoardPage extends Activity {
    }

    public static class PowerUpPage extends Activity {
    }

    public static class ServiceChatPage extends Activity {
    }

    /**
     * The showing-interaction live page of the test routes.
     */
    public static class InteractionLivePage extends Activity {
    }

    /**
     * The course shop page of the test routes.
     */
    public static class CourseShopPage extends Activity {
    }

    /**
     * The news detail page of the test routes.
     */
    public static class NewsDetailPage extends Activity {
    }
}
