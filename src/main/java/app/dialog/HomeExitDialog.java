/*
 * Shows an exit dialog for one product with a discount amount, a minute/second countdown, a close
 * button that also finishes the host activity and a buy button that opens ProductActivity.
 * newInstance stores the product in the argument bundle, onCreate reads it back through
 * readArguments, and onCreateView inflates home_exit_dialog and calls initViews, which fills the
 * views and posts the first countdown message. countdownHandler then reposts itself every second
 * on the main looper until onDestroy clears its queue. onStart sizes the window and makes it
 * non-cancelable, so the user closes it through its two buttons.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.util.ScreenUtils;
import app.voice.PriceFormatter;
import app.voice.RedEnvelopeHelper;

import com.brivetro.asr.api.response.ProductInfo;
import com.brivetro.stt.activitys.ProductActivity;

import java.io.Serializable;

public class HomeExitDialog extends DialogFragment {

    private LinearLayout buyButton;
    private TextView envelopeValueView, minView, secView;
    private ImageView closeButton;
    /**
     * Set only in readArguments; initViews and countdownHandler both stop early when it is null.
     */
    ProductInfo product;

    /**
     * The product goes into the bundle as a Serializable under "PRODUCT_ENTITY", the key
     * readArguments reads back.
     */
    public static HomeExitDialog newInstance(ProductInfo product) {
        HomeExitDialog fragment = new HomeExitDialog();
        Bundle args = new Bundle();
        args.putSerializable("PRODUCT_ENTITY", product);
        fragment.setArguments(args);
        return fragment;
    }

    private void readArguments(Bundle arguments) {
        Serializable productSerializable = arguments.getSerializable("PRODUCT_ENTITY");
        if (productSerializable != null && productSerializable instanceof ProductInfo) {
            product = (ProductInfo) productSerializable;
        }
        // A missing argument or one that is not a ProductInfo leaves product null, and the dialog
        // is dismissed rather than shown empty.
        if (product == null) {
            dismiss();
        }
    }

    private void initViews(View view) {
        if (product == null) {
            dismiss();
            return;
        }
        closeButton = view.findViewById(ViewIds.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeExitDialog.this.dismiss();
                // Finishing the activity after dismiss() means closing this dialog also leaves the
                // screen behind it.
                requireActivity().finish();
            }
        });
        buyButton = view.findViewById(ViewIds.buy_product);
        envelopeValueView = view.findViewById(ViewIds.red_envelope_value);
        minView = view.findViewById(ViewIds.tv_min);
        secView = view.findViewById(ViewIds.tv_sec);
        // The amount comes from PriceFormatter.formatDiscount and is prefixed with the yuan sign.
        envelopeValueView.setText("￥" + PriceFormatter.formatDiscount(product));
        countdownHandler.sendEmptyMessage(201);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductActivity.start(requireActivity());
                dismiss();
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View dialogView = inflater.inflate(LayoutRes.home_exit_dialog, null);
        initViews(dialogView);

        return dialogView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any queued tick so handleMessage no longer runs against views after destruction.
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
            // The width is 85% of the screen, truncated: on a 1080 px screen (int)(0.85 * 1080) =
            // 918.
            dialog.getWindow().setLayout((int) (0.85 * screenWidth), WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Message 201 is the tick: it reads a two-element array from RedEnvelopeHelper.getCountdown
     * for the product id and shows each value zero-padded, so {4, 7} becomes 04 and 07, then posts
     * the next tick one second later.
     */
    Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 201:
                    ProductInfo current = product;
                    if (current == null) {
                        return;
                    }
                    int[] intervals = RedEnvelopeHelper.getCountdown(current.getId());
                    // A null or wrongly sized result ends the loop, because no further tick is
                    // posted.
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
