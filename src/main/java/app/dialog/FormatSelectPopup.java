/*
 * Shows a bottom popup listing target audio formats for one file and, on confirm, asks the view
 * model to convert the file. The file's current format labels the title and is passed to the list
 * adapter. The popup dims the host activity while shown and restores it on dismissal. It reaches
 * the host through FileActionListener.getHostActivity, which is used for inflation, the layout
 * manager, the window alpha and the loading indicator.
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

import java.io.File;

import app.base.BaseActivity;
import app.fragments.FileActionListener;
import app.audio.list.FormatAdapter;
import app.listener.SafeClickListener;
import com.brivetro.voicetoword.R;
import app.speech.FfmpegViewModel;
import app.util.FileUtils;
import app.util.ToastUtils;

public class FormatSelectPopup {
    //view
    private TextView titleText;
    PopupWindow popupWindow;
    FileActionListener owner;
    File file;
    private TextView confirmButton;
    FfmpegViewModel viewModel;
    private RecyclerView recyclerView;
    private FormatAdapter formatAdapter;

    public FormatSelectPopup(FileActionListener activity, File file, FfmpegViewModel viewModel) {
        owner = activity;
        this.viewModel = viewModel;
        this.file = file;
        View view = LayoutInflater.from(activity.getHostActivity()).inflate(R.layout.dialog_formate_select, null);
        initViews(view);
        // WRAP_CONTENT height keeps the popup only as tall as its content. Focusable true lets a
        // back press dismiss it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    private void initViews(View view) {
        titleText = view.findViewById(R.id.tv_title);
        recyclerView = view.findViewById(R.id.rcy_list);
        confirmButton = view.findViewById(R.id.tv_confirm);
        String format = FileUtils.getFormat(file);
        formatAdapter = new FormatAdapter(format);
        recyclerView.setAdapter(formatAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(owner.getHostActivity()));
        titleText.setText("此音频当前格式为" + format + "，请选择要转换的格式");
        confirmButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                // The format is read from the file again at click time instead of reusing the
                // value shown in the title.
                String currentFormat = FileUtils.getFormat(file);
                String selectedFormat = formatAdapter.getSelectedFormat();
                // Conversion starts only when a format is chosen and it differs from the current
                // one. If the file is "mp3" and "mp3" is chosen, or nothing is chosen, the
                // "已经是mp3无需转化" toast appears instead.
                if(!TextUtils.isEmpty(selectedFormat) && !selectedFormat.equals(currentFormat)) {
                    ((BaseActivity) owner.getHostActivity()).showLoading();
                    viewModel.convertFormat(file, formatAdapter.getSelectedFormat());
                } else {
                    ToastUtils.showToastMessage("已经是"+currentFormat+"无需转化");
                }
            }
        });
    }

    /**
     * show() passes 0.4 to dim the host window, and the dismiss listener passes 1 to restore it.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams attributes = owner.getHostActivity().getWindow().getAttributes();
        attributes.alpha = alpha;
        owner.getHostActivity().getWindow().setAttributes(attributes);
        owner.getHostActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void show(View view) {
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.4f);
    }
}
