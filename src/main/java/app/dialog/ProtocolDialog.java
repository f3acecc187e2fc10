/*
 * Non-cancelable consent dialog whose message text, from StringRes.protocal_hint, turns the two
 * bracketed document titles into links. initView wires the yes and no views to the listener
 * fields, finds each title with indexOf and covers it with a ClickableSpan that opens WebActivity
 * on the user-agreement or privacy-policy URL from ListUtils. The setters must be called before
 * initView runs, because findViewById binds the field values at that moment.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseDialog;
import app.util.ListUtils;
import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ids.ViewIds;

import com.hymodule.WebActivity;

public class ProtocolDialog extends BaseDialog {

    View.OnClickListener yesListener;
    View.OnClickListener noListener;

    public ProtocolDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.protocal_dialog;
    }

    @Override
    protected void initView() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViewById(ViewIds.yes).setOnClickListener(yesListener);
        findViewById(ViewIds.no).setOnClickListener(noListener);

        Resources res = getContext().getResources();
        TextView textView = findViewById(ViewIds.tv_msg);
        String source = res.getString(StringRes.protocal_hint);
        // Both titles must appear in the string; otherwise indexOf returns -1 and the span range
        // starts before the text.
        int agreementStart = source.indexOf("《用户协议》");
        int privacyStart = source.indexOf("《隐私政策》");
        SpannableString spannableString = new SpannableString(source);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                WebActivity.start(getContext(), ListUtils.getUserAgreementUrl(), "用户协议");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Keeps the paint's link color but draws no underline.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, agreementStart, agreementStart + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                WebActivity.start(getContext(), ListUtils.getPrivacyPolicyUrl(), "隐私政策");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);

            }
        }, privacyStart, privacyStart + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
    }

    public void setYesListener(View.OnClickListener yesListener) {
        this.yesListener = yesListener;
    }

    public void setNoListener(View.OnClickListener noListener) {
        this.noListener = noListener;
    }
}
