/*
 * Dialog created only through LoadingDialogBuilder, which holds a context and returns a new,
 * unshown dialog from build. The message may be set before the view exists: setMessage stores it,
 * and applyMessage writes it once onCreate has found the text view.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.brivetro.voicetoword.R;

/**
 * Small progress dialog (spinner and a message) shown while a screen waits for work to finish.
 * Back closes it; a touch outside does not.
 */
public class LoadingDialog extends Dialog {

    private String message;
    private TextView msgView;

    private LoadingDialog(Context context) {
        super(context);
        // requestWindowFeature must be called before any content is set, which is why it is in the
        // constructor and not in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own shape show, with a light dim
            // behind the dialog.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.2f);
        }
        msgView = findViewById(R.id.tv_msg);
        applyMessage();
    }

    /**
     * Replaces the text under the spinner; it may be set before or while the dialog shows.
     */
    public void setMessage(String message) {
        this.message = message;
        applyMessage();
    }

    private void applyMessage() {
        // A null or empty message leaves the layout's own text in place instead of blanking it.
        if (msgView != null && !TextUtils.isEmpty(message)) {
            msgView.setText(message);
        }
    }

    public static class LoadingDialogBuilder {
        private final Context context;

        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }

        public LoadingDialog build() {
            return new LoadingDialog(context);
        }
    }
}
