/*
 * Copies LiveReplayActivity's route arguments from its launching intent into its fields when
 * ARouter injects it. Each string extra is read by key and logged as an error if absent, but
 * inject never throws, so missing values stay null for the activity to check. The long user id
 * keeps its current field value when its extra is missing.
 */
package tellenix.bokecc.livereplay;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LiveReplayActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if the target is not a LiveReplayActivity.
    LiveReplayActivity substitute = (LiveReplayActivity)target;
    substitute.ccId = substitute.getIntent().getStringExtra("cc_id");
    if (null == substitute.ccId) {
      Log.e("ARouter::", "The field 'ccId' is null, in class '" + LiveReplayActivity.class.getName() + "!");
    }
    substitute.roomId = substitute.getIntent().getStringExtra("room_id");
    if (null == substitute.roomId) {
      Log.e("ARouter::", "The field 'roomId' is null, in class '" + LiveReplayActivity.class.getName() + "!");
    }
    substitute.recordId = substitute.getIntent().getStringExtra("record_id");
    if (null == substitute.recordId) {
      Log.e("ARouter::", "The field 'recordId' is null, in class '" + LiveReplayActivity.class.getName() + "!");
    }
    substitute.nickName = substitute.getIntent().getStringExtra("nick_name");
    if (null == substitute.nickName) {
      Log.e("ARouter::", "The field 'nickName' is null, in class '" + LiveReplayActivity.class.getName() + "!");
    }
    // The default is the field's current value, 0 for a fresh activity, and nothing is logged, so
    // no log entry marks a missing user id.
    substitute.userId = substitute.getIntent().getLongExtra("user_id", substitute.userId);
    // The key recommend_product_Id is case-sensitive and must match the sender's exact spelling.
    substitute.recommendPriceId = substitute.getIntent().getStringExtra("recommend_product_Id");
    if (null == substitute.recommendPriceId) {
      Log.e("ARouter::", "The field 'recommendPriceId' is null, in class '" + LiveReplayActivity.class.getName() + "!");
    }
    substitute.password = substitute.getIntent().getStringExtra("password");
    if (null == substitute.password) {
      Log.e("ARouter::", "The field 'password' is null, in class '" + LiveReplayActivity.class.getName() + "!");
    }
  }
}
