/*
 * Entry screen for replay playback, reached by its ARouter path. onCreate injects the route
 * arguments and rejects any null required string. It then adds a LiveReplayFragment built from
 * them into fl_content, unless a fragment tagged live already exists.
 */
package tellenix.bokecc.livereplay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import org.apache.commons.lang3.Validate;

@Route(path = "/bokecc_live_replay/entrance", name = "直播在线回放入口页面")
public class LiveReplayActivity extends AppCompatActivity {
    @Autowired(name = "cc_id", required = true, desc = "cc账号id")
    String ccId;
    @Autowired(name = "room_id", required = true, desc = "直播间id")
    String roomId;
    @Autowired(name = "record_id", required = true, desc = "回放id")
    String recordId;
    @Autowired(name = "nick_name", required = true, desc = "昵称")
    String nickName;
    @Autowired(name = "user_id", required = true, desc = "用户id")
    long userId;
    @Autowired(name = "recommend_product_Id", required = true, desc = "推荐的产品id")
    @Nullable
    String recommendPriceId;
    @Autowired(name = "password", required = true, desc = "用户密码")
    String password;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.replay_replay_activity);
        // Injection must come before the validation below, which would otherwise see only null
        // fields.
        ARouter.getInstance().inject(this);
        // Throws IllegalArgumentException naming the first null index, so a missing room_id fails
        // at index 1; recommendPriceId is not in the array and may stay null.
        Validate.noNullElements(new String[]{ccId, roomId, recordId, nickName, password});
        // After recreation the fragment manager restores the tagged fragment, so this lookup stops
        // a second copy from being added, for example on rotation.
        LiveReplayFragment liveReplayFragment = (LiveReplayFragment) getSupportFragmentManager().findFragmentByTag("live");
        if (liveReplayFragment == null) {
            liveReplayFragment = LiveReplayFragment.newInstance(ccId, roomId, recordId, userId, nickName, password);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, liveReplayFragment, "live").commit();
        }
    }
}
