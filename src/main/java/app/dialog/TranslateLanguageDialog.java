/*
 * Bottom popup for choosing either the source or the target language of a text translation, as
 * picked by isSource. The constructor inflates the layout, builds a LanguageAdapter over the
 * matching language list with the current code preselected, and wraps the view in a focusable
 * full-width PopupWindow. Confirm writes the adapter's selection back to TextTranslateViewModel
 * through setSourceLang or setTargetLang; cancel and the public dismiss() just close it. show dims
 * the activity window to 40% alpha, and the dismiss listener resets it to full alpha on every
 * close.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.list.LanguageAdapter;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.speech.TextTranslateViewModel;

import com.brivetro.stt.activitys.TextTranslateActivity;

public class TranslateLanguageDialog {

    private TextView titleView, cancelView, confirmView;
    private RecyclerView countryList;

    TextTranslateActivity activity;
    PopupWindow popupWindow;
    LanguageAdapter countryAdapter;
    TextTranslateViewModel viewModel;
    boolean isSource;
    /**
     * Code in effect when the popup was built; confirm compares against it to skip an unchanged
     * selection.
     */
    String selectedCode;

    public TranslateLanguageDialog(TextTranslateActivity activity, boolean isSource, TextTranslateViewModel viewModel) {
        this.activity = activity;
        this.isSource = isSource;
        this.viewModel = viewModel;
        View view = LayoutInflater.from(activity).inflate(LayoutRes.dialog_translate_language, null);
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
        titleView = view.findViewById(ViewIds.tv_title);
        cancelView = view.findViewById(ViewIds.tv_cancel);
        confirmView = view.findViewById(ViewIds.tv_certain);
        countryList = view.findViewById(ViewIds.rcy_country);
        selectedCode = isSource ? viewModel.getSourceLang() : viewModel.getTargetLang();
        // The source side lists getLangCodes() and the target side getTargetLangs(); the view
        // model is handed to the adapter as well.
        countryAdapter = new LanguageAdapter(isSource ? viewModel.getLangCodes() : viewModel.getTargetLangs(), viewModel);
        countryAdapter.setSelectedLanguage(selectedCode);
        countryList.setAdapter(countryAdapter);
        countryList.setLayoutManager(new LinearLayoutManager(activity));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedLang = countryAdapter.getSelectedLanguage();
                // An empty selection or one equal to selectedCode leaves the view model untouched,
                // so confirming the language that was already set calls no setter.
                if (!TextUtils.isEmpty(selectedLang) && !selectedLang.equals(selectedCode)) {
                    if (isSource) {
                        viewModel.setSourceLang(selectedLang);
                    } else {
                        viewModel.setTargetLang(selectedLang);
                    }
                }
                popupWindow.dismiss();
            }
        });
    }

    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        activity.getWindow().setAttributes(layoutParams);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Reports the PopupWindow's state: false before show and after any dismiss.
     */
    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void show(View view) {
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.4f);
    }
}
