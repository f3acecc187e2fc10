/*
 * A confirm/cancel dialog fragment with an optional message and callback. A caller gets it from
 * newInstance, chains setContent and setCallback, and shows it. onCreateView inflates the layout
 * and fills in the text. onStart sizes the window and turns off cancelling by back press or
 * outside touch, so only the two buttons close it. Each button notifies the callback, if one is
 * set, and then dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.listener.SafeClickListener;
import com.brivetro.voicetoword.R;
import app.util.ScreenUtils;

public class CommonDialog extends DialogFragment {

    private TextView titleView;
    private TextView contentView;
    private ImageView imageView;
    private TextView cancelView;
    private TextView confirmView;
    /**
     * These are read only once, in initViews. An empty or null value keeps the text that the
     * layout itself provides.
     */
    String title;
    String content;
    ConfirmCallback callback;

    public static CommonDialog newInstance() {
        return new CommonDialog();
    }

    private void initArgs(Bundle bundle) {

    }

    private void initViews(View view) {
        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        cancelView = view.findViewById(R.id.tv_cancel);
        confirmView = view.findViewById(R.id.tv_confirm);
        imageView = view.findViewById(R.id.iv_img);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // callback is optional; both buttons call dismiss() whether or not one is set.
                if(null != callback) {
                    callback.cancel();
                }
                dismiss();
            }
        });

        confirmView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                if(null != callback) {
                    callback.onConfirm();
                }
                dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArgs(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.common_dialog, null);
        initViews(root);
        return root;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The transparent window background lets the layout's own background show instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The width is 75% of the screen width truncated to int, e.g. 1080 px gives 810. The
            // height follows the content.
            dialog.getWindow().setLayout((int) (ScreenUtils.getScreenWidth(requireContext())*0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * The callback is read at click time, so it can be set any time before a button is pressed.
     */
    public CommonDialog setCallback(ConfirmCallback confirmCallback) {
        callback = confirmCallback;
        return this;
    }

    /**
     * Content is applied only while the view is created, so this must be called before the dialog
     * is shown to take effect.
     */
    public CommonDialog setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * onConfirm follows the confirm button and cancel follows the cancel button. The dialog
     * dismisses itself after either one.
     */
    public interface ConfirmCallback {
        public void onConfirm();
        public void cancel();
    }
}
