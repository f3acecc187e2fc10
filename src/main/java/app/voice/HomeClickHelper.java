/*
 * Dispatches home-screen tab taps by position to the matching screen or event, then records an
 * analytics click labelled for that position. Gated features go to a placeholder screen for VIP
 * users and to the product screen for everyone else. Red-envelope taps either post an EventBus
 * event or call into HomeActivity. So for position 5, a non-VIP user's host activity must be
 * HomeActivity. reportOaid fetches the device OAID only while none is stored in DataStore under
 * "stt_oaid".
 */
package app.voice;

import android.text.TextUtils;

import app.analytics.Analytics;
import app.base.BaseApplication;
import com.brivetro.stt.activitys.DevelopingActivity;
import com.brivetro.stt.activitys.HomeActivity;
import com.brivetro.stt.activitys.ProductActivity;
import com.brivetro.stt.activitys.SmartCropImageActivity;
import com.brivetro.stt.activitys.TextTranslateActivity;
import com.brivetro.stt.activitys.VoiceTranslateActivity;
import app.util.ListUtils;
import event.RedPacketEvent;
import event.RedPacketVipEvent;
import oaid.OaidCallback;
import oaid.OaidHelper;
import app.user.session.UserSession;
import app.util.DataStore;

import androidx.fragment.app.FragmentActivity;

/**
 * 首页Tab点击事件处理 Helper
 */
public class HomeClickHelper {

    /**
     * 处理首页Tab点击事件
     */
    public static void handleHomeClick(int position, FragmentActivity activity) {
        String analyticsLabel = "";
        // Positions 0 to 5 map to the home tabs. Any other value returns early, so no click event
        // is tracked.
        switch (position) {
            case 0:
                analyticsLabel = "首页语音翻译";
                VoiceTranslateActivity.start(activity);
                break;
            case 1:
                //同声传译
                analyticsLabel = "首页同声传译";
                // Position 1 goes through the feature switch instead of opening the translate
                // screen directly.
                openVoiceTranslate(activity);
                break;
            case 2:
                //文字翻译
                analyticsLabel = "首页文字翻译";
                TextTranslateActivity.startTextTranslate(activity);
                break;
            case 3:
                analyticsLabel = "首页图片提取文字";
                SmartCropImageActivity.start(activity);
                break;
            case 4:
                //更多功能
                analyticsLabel = "首页更多功能";
                // Position 4 only posts a RedPacketEvent; subscribers to that event decide what is
                // shown.
                postRedPacketEvent(activity);
                break;
            case 5:
                analyticsLabel = "首页红包";
                showHomeRedPacket(activity);
                break;
            default:
                return;
        }
        // Reached only after a known position has set a non-empty label.
        Analytics.track("click_model", analyticsLabel);
    }

    public static void openVoiceTranslate(FragmentActivity activity) {
        // With the switch on, this opens the same screen as position 0; otherwise the VIP check
        // below decides.
        if (ListUtils.isSimultaneousEnabled()) {
            VoiceTranslateActivity.start(activity);
        } else {
            openDevelopingOrProduct(activity, "同声传译");
        }
    }

    public static void openDevelopingOrProduct(FragmentActivity activity, String title) {
        // VIP users see the placeholder screen titled with the feature name; others are sent to
        // the product screen.
        if (UserSession.getInstance().isVip()) {
            DevelopingActivity.start(activity, title);
        } else {
            ProductActivity.start(activity);
        }
    }

    private static void postRedPacketEvent(FragmentActivity activity) {
        // Posted on the default EventBus instance, so only subscribers registered there receive
        // it.
        org.greenrobot.eventbus.EventBus.getDefault().post(new RedPacketEvent());
    }

    private static void showHomeRedPacket(FragmentActivity activity) {
        if (UserSession.getInstance().isVip()) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new RedPacketVipEvent());
        } else {
            // The non-VIP path casts the caller to HomeActivity, so this branch requires the home
            // screen as host.
            HomeActivity homeActivity = (HomeActivity) activity;
            homeActivity.showRedEnvelope();
        }
    }

    public static void reportOaid() {
        // A stored value skips the fetch entirely, so the OAID is requested only until one
        // non-empty value has been saved.
        String value = DataStore.getString("stt_oaid", null);
        if (value == null) {
            OaidHelper.fetch(BaseApplication.getInstance(), new OaidCallback() {
                @Override
                public void onSuccess(String oaid) {
                    // Empty results are not stored, which leaves the key absent so that the next
                    // call tries again.
                    if (!TextUtils.isEmpty(oaid)) {
                        DataStore.putString("stt_oaid", oaid);
                    }
                }

                // Errors store nothing, so a later call fetches again.
                @Override
                public void onError(Exception e) {
                }
            });
        }
    }
}
