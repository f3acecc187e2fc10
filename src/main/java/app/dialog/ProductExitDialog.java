/*
 * Shows an exit dialog for one product with its current price, unit and struck-through original
 * price. newInstance puts the product in the argument bundle under "PRODUCT_ENTITY", onCreate
 * reads it through readArguments, and onCreateView inflates product_exit_dialog and lets initViews
 * fill the texts and wire the buttons. Buying is handed to whatever subscribes to BuyProductEvent
 * on the default EventBus, while closing dismisses and finishes the host activity. onStart makes
 * the window 85% of the screen wide with a transparent background and non-cancelable, so those two
 * buttons are how the user leaves it.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import app.event.BuyProductEvent;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.util.ScreenUtils;
import app.voice.PriceFormatter;

import com.brivetro.asr.api.response.ProductInfo;

import java.io.Serializable;

public class ProductExitDialog extends DialogFragment {

    private LinearLayout buyButton;
    private TextView priceView, originalPriceView, unitView;
    private ImageView closeButton;
    /**
     * Filled only by readArguments; initViews returns before touching any view when it is null.
     */
    ProductInfo product;

    public static ProductExitDialog newInstance(ProductInfo product) {
        ProductExitDialog fragment = new ProductExitDialog();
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
        // Covers both a missing argument and one that is not a ProductInfo.
        if (product == null) {
            dismiss();
        }
    }

    private void initViews(View view) {
        // Guards the product getters below, so with no product no view is filled or wired.
        if (product == null) {
            dismiss();
            return;
        }
        closeButton = view.findViewById(ViewIds.iv_close);
        buyButton = view.findViewById(ViewIds.buy_product);
        priceView = view.findViewById(ViewIds.tv_price);
        unitView = view.findViewById(ViewIds.tv_unite);
        originalPriceView = view.findViewById(ViewIds.tv_src_price);
        // Strike-through is added to the paint flags already set, such as anti-aliasing.
        originalPriceView.getPaint().setFlags(originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close also calls finish() on requireActivity(), not just dismiss() on this dialog.
                ProductExitDialog.this.dismiss();
                requireActivity().finish();
            }
        });
        priceView.setText(PriceFormatter.formatPrice(product));
        // The unit follows a slash, so a unit of "month" is shown as "/month".
        unitView.setText("/" + product.getUnit());
        // A fixed label precedes the formatted price before the discount.
        originalPriceView.setText("原价" + PriceFormatter.formatPriceBeforeDiscount(product));
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Buying posts a new BuyProductEvent through EventBus.getDefault().post and starts no activity
                // here.
                org.greenrobot.eventbus.EventBus.getDefault().post(new BuyProductEvent());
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
        View dialogView = inflater.inflate(LayoutRes.product_exit_dialog, null);
        initViews(dialogView);

        return dialogView;
    }

    /**
     * Nothing beyond the superclass is torn down, since this dialog posts no delayed work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int screenWidth = ScreenUtils.getScreenWidth(requireContext());
            // For a 720 px wide screen the window gets (int)(0.85 * 720) = 612 px.
            dialog.getWindow().setLayout((int) (0.85 * screenWidth), WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }
}
