/*
 * DialogFragment that inflates its layout, wires a close button and a product button, and sizes
 * its window when it starts. Callers get it through getInstance or newInstance, which both create
 * a new fragment. The window styling is done in onStart because the dialog and its window exist
 * only after the fragment has created its dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.listener.SafeClickListener;
import app.util.ScreenUtils;

import com.brivetro.stt.activitys.ProductActivity;

/**
 * Shown when a non-VIP user has used up the free recording time: close, or open the products.
 */
public class TimeOutDialog extends DialogFragment {

    public static TimeOutDialog newInstance() {
        return new TimeOutDialog();
    }

    /**
     * A fresh dialog each time, so a second show never meets a fragment that is already added.
     */
    public static TimeOutDialog getInstance() {
        return newInstance();
    }

    private void initViews(View view) {
        view.findViewById(ViewIds.trail_limit_close_view).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                dismiss();
            }
        });
        view.findViewById(ViewIds.trail_limit_confirm_view).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // The product screen is started before dismiss, while the fragment is still
                // attached; requireActivity throws once the fragment is detached.
                ProductActivity.start(requireActivity());
                dismiss();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout params are not applied; onStart
        // sets the size instead.
        View dialogView = inflater.inflate(LayoutRes.trial_time_out_dialog, null);
        initViews(dialogView);
        return dialogView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int screenWidth = ScreenUtils.getScreenWidth(requireContext());
            // The width is 80% of the screen and the height wraps the content. Example: a
            // 1080-pixel-wide screen gives a width of 864 pixels.
            dialog.getWindow().setLayout((int) (0.8 * screenWidth), WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(true);
            // Back closes the dialog; a tap outside does not.
            dialog.setCanceledOnTouchOutside(false);
        }
    }
}
