/*
 * Bottom popup that edits playback speed and looping for a RecordToTextActivity. The constructor
 * inflates the layout, fills the switch and seek bar from the activity's current state, and wraps
 * the view in a focusable full-width PopupWindow kept in popupWindow. show anchors it at the
 * bottom and dims the activity window to 40% alpha, and the dismiss listener restores full alpha
 * whichever button closed it. Cancel discards the edits, while confirm writes both values back to
 * the activity before closing.
 */
package app.dialog;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.ids.LayoutRes;
import app.ids.ViewIds;

import com.kyleduo.switchbutton.SwitchButton;
import com.brivetro.stt.activitys.RecordToTextActivity;
import com.warkiz.widget.IndicatorSeekBar;

public class PlayerSettingPopup extends PopupWindow {

    private TextView titleView, cancelView, confirmView;
    private SwitchButton loopSwitch;
    private IndicatorSeekBar speedSeekBar;

    RecordToTextActivity activity;
    PopupWindow popupWindow;

    public PlayerSettingPopup(RecordToTextActivity activity) {
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(LayoutRes.popup_player_setting, null);
        // initViews runs before popupWindow is assigned; its click listeners read the field when
        // tapped, by which time the constructor has set it.
        initViews(view);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    private void initViews(View view) {
        titleView = view.findViewById(ViewIds.player_setting_title_view);
        cancelView = view.findViewById(ViewIds.tv_canecl);
        confirmView = view.findViewById(ViewIds.tv_confirm);
        loopSwitch = view.findViewById(ViewIds.switch_loop);
        speedSeekBar = view.findViewById(ViewIds.seek_speed);
        loopSwitch.setChecked(activity.isLooping());
        // A current speed of 1.5x maps to progress (1.5 - 0.5) / 0.25 = 4.
        speedSeekBar.setProgress(speedToProgress(activity.getSpeed()));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int progress = speedSeekBar.getProgress();
                boolean openLoop = loopSwitch.isChecked();
                activity.setSpeed(progressToSpeed(progress));
                activity.setLooping(openLoop);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Progress 0 gives 0.5x, progress 2 gives 1.0x and progress 4 gives 1.5x.
     */
    private float progressToSpeed(int progress) {
        // each progress step adds 0.25x, starting from 0.5x
        return 0.5f + 0.25f * progress;
    }

    private float speedToProgress(float speed) {
        // inverse of progressToSpeed
        return (speed - 0.5f) / 0.25f;
    }


    /**
     * Changes the alpha of the whole activity window, not of the popup, and sets FLAG_DIM_BEHIND
     * on it.
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        activity.getWindow().setAttributes(layoutParams);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void show(View view) {
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.4f);
    }
}
