/*
 * Second consent dialog with the same yes/no wiring and linked titles, laid out from
 * protocal_dialog2 with text from StringRes.protocal_hint_2. initView disables both cancel paths,
 * binds the yes and no views to whatever listeners are set at that moment, and wraps each
 * bracketed title in a ClickableSpan that opens WebActivity on the matching ListUtils URL with the
 * title as its heading.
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

public class ProtocolSecondDialog extends BaseDialog {

    View.OnClickListener yesListener;
    View.OnClickListener noListener;

    public ProtocolSecondDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.protocal_dialog2;
    }

    @Override
    protected void initView() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViewById(ViewIds.yes).setOnClickListener(yesListener);
        findViewById(ViewIds.no).setOnClickListener(noListener);

        Resources res = getContext().getResources();
        TextView textView = findViewById(ViewIds.tv_msg);
        String source = res.getString(StringRes.protocal_hint_2);
        // Each span runs from the title's first occurrence for the title's length; a title absent
        // from protocal_hint_2 yields -1 here.
        int agreementStart = source.indexOf("《用户协议》");
        int privacyStart = source.indexOf("《隐私政策》");
        SpannableString spannableString = new SpannableString(source);
        // Set before the text so taps on the ClickableSpans reach their onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                WebActivity.start(getContext(), ListUtils.getUserAgreementUrl(), "用户协议");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Both titles are drawn in link color with no underline.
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

    /**
     * Has effect only if called before initView binds the yes view.
     */
    public void setYesListener(View.OnClickListener yesListener) {
        this.yesListener = yesListener;
    }

    public void setNoListener(View.OnClickListener noListener) {
        this.noListener = noListener;
    }
}
