/*
 * Presents a red envelope offer for one product and counts down its remaining time. newInstance
 * stores the product and a flag saying whether the use button opens ProductActivity; onCreate
 * reads both through readArguments, and onCreateView inflates redenvelope_dialog and lets
 * initViews fill the amount and limit text, start the countdown and call
 * RedEnvelopeHelper.markShown. countdownHandler reposts itself each second on the main looper
 * until the helper's result stops it or onDestroy clears it. The window is 85% of the screen wide
 * and non-cancelable, so the user leaves through the close and use buttons.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.util.ScreenUtils;
import app.voice.RedEnvelopeHelper;

import com.brivetro.asr.api.response.ProductInfo;
import com.brivetro.stt.activitys.ProductActivity;

import java.io.Serializable;

/**
 * Red-envelope dialog for one product, showing the red envelope amount in yuan, usage limit
 * text and a minute/second countdown.
 */
public class RedEnvelopeDialog extends DialogFragment {

    /**
     * Read from the JUMP_ACTIVITY argument; the use-button click checks it to decide whether
     * ProductActivity starts before dismissal.
     */
    private boolean jumpActivity;
    ProductInfo product;

    private TextView envelopeValueView, usageView, minView, secView;
    private ImageView closeButton, useButton;

    public static RedEnvelopeDialog newInstance(ProductInfo product, boolean openNow) {
        RedEnvelopeDialog fragment = new RedEnvelopeDialog();
        Bundle args = new Bundle();
        args.putSerializable("PRODUCT_ENTITY", product);
        args.putBoolean("JUMP_ACTIVITY", openNow);
        fragment.setArguments(args);
        return fragment;
    }

    private void readArguments(Bundle arguments) {
        Serializable productSerializable = arguments.getSerializable("PRODUCT_ENTITY");
        // A missing flag defaults to false, so the use button then only calls dismiss().
        jumpActivity = arguments.getBoolean("JUMP_ACTIVITY", false);
        if (productSerializable != null && productSerializable instanceof ProductInfo) {
            product = (ProductInfo) productSerializable;
        }
        // A missing argument or one that is not a ProductInfo leaves product null, and the dialog
        // is dismissed.
        if (product == null) {
            dismiss();
        }
    }

    private void initViews(View view) {
        // With no product, initViews returns before the countdown starts or markShown runs.
        if (product == null) {
            dismiss();
            return;
        }
        closeButton = view.findViewById(ViewIds.iv_close);
        envelopeValueView = view.findViewById(ViewIds.tv_red_envelope_value);
        usageView = view.findViewById(ViewIds.tv_usage);
        minView = view.findViewById(ViewIds.tv_min);
        secView = view.findViewById(ViewIds.tv_sec);
        useButton = view.findViewById(ViewIds.iv_use);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RedEnvelopeDialog.this.dismiss();
            }
        });
        // The amount in yuan is shown as a plain number through String.valueOf.
        envelopeValueView.setText(String.valueOf(RedEnvelopeHelper.getRedEnvelopeYuan(product)));
        usageView.setText(RedEnvelopeHelper.getLimitText(product));
        // Queues the first tick at once; each tick then schedules the next one second later.
        countdownHandler.sendEmptyMessage(201);
        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (jumpActivity) {
                    ProductActivity.start(requireActivity());
                }
                RedEnvelopeDialog.this.dismiss();
            }
        });
        // Called after every view is filled and wired, so a null product never reaches it.
        RedEnvelopeHelper.markShown(product);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View dialogView = inflater.inflate(LayoutRes.redenvelope_dialog, null);
        initViews(dialogView);

        return dialogView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears queued ticks so none fires against destroyed views; the field is then nulled.
        countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int screenWidth = ScreenUtils.getScreenWidth(requireContext());
            // On a 1080 px screen the window is (int)(0.85 * 1080) = 918 px wide.
            dialog.getWindow().setLayout((int) (0.85 * screenWidth), WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 201:
                    // getCountdown returns a minutes/seconds pair for the product id, so {0, 5} is
                    // shown as 00 and 05; a null or non-pair result stops the loop because no
                    // further tick is posted.
                    int[] intervals = RedEnvelopeHelper.getCountdown(product.getId());
                    if (intervals == null || intervals.length != 2) {
                        return;
                    }
                    minView.setText(String.format("%02d", intervals[0]));
                    secView.setText(String.format("%02d", intervals[1]));
                    countdownHandler.sendEmptyMessageDelayed(201, 1000);
                    break;
            }
        }
    };
}
