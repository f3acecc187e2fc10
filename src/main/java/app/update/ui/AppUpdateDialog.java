/*
 * Shows a fixed-width update prompt built from an UpdateResponse and uses it to drive a
 * DownloadTask. newInstance stores both objects as serializable arguments, onCreate reads them
 * back and registers with the default EventBus, and onCreateView then fills the views, so
 * setupViews relies on both fields already being set. Confirm either opens a store app for listed
 * device brands or starts the download, and progress then arrives as IntBox events that close the
 * dialog at 100. A forced update hides cancel and blocks back-press and outside-touch dismissal,
 * and onDismiss unregisters from the bus.
 */
package app.update.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.brivetro.voicetoword.R;
import app.base.BaseActivity;
import app.util.ListUtils;
import app.market.MarketHelper;
import app.model.IntBox;
import task.DownloadTask;
import app.update.model.UpdateResponse;
import app.util.ConvertUtils;
import app.util.DataStore;
import app.util.ToastUtils;

import org.greenrobot.eventbus.ThreadMode;

import app.log.Logger;
import app.log.LoggerFactory;

public class AppUpdateDialog extends DialogFragment implements View.OnClickListener {

    static Logger log = LoggerFactory.getLogger("AppUpdateDialog");
    private TextView confirmButton;
    private TextView cancelButton;
    private View closeButton;
    private TextView contentTitle;
    private TextView contentMessage;
    private TextView progressValue;
    private ProgressBar progressBar;

    /**
     * Both are restored from the fragment arguments in onCreate and read by every later callback.
     */
    DownloadTask downloadTask;
    UpdateResponse response;

    /**
     * Both objects go in through putSerializable, so they must be Serializable for the arguments
     * to be saved with the fragment.
     */
    public static AppUpdateDialog newInstance(UpdateResponse response, DownloadTask downloadTask) {
        AppUpdateDialog fragment = new AppUpdateDialog();
        Bundle args = new Bundle();
        args.putSerializable("downloadTask", downloadTask);
        args.putSerializable("response", response);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds the views, fills the title and notes, and picks the starting button state; it reads
     * response and downloadTask, so it must run after onCreate.
     */
    private void setupViews(View view) {
        confirmButton = view.findViewById(R.id.update_dialog_button_confirm);
        cancelButton = view.findViewById(R.id.update_dialog_button_cancel);
        closeButton = view.findViewById(R.id.update_dialog_button_close);
        progressBar = view.findViewById(R.id.update_dialog_progress_bar);
        // The bar starts hidden; only the running-download branch below or a confirm click shows
        // it.
        progressBar.setVisibility(View.GONE);
        progressValue = view.findViewById(R.id.update_dialog_progress_value);
        contentTitle = view.findViewById(R.id.update_dialog_content_title_content);
        contentMessage = view.findViewById(R.id.update_dialog_content_message_content);


        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);


        String format = getString(R.string.app_update_format_find_new_version,
                response.getVersionName());
        contentTitle.setText(format);

        // Each note line gets a trailing newline, and with no notes a single fallback line is
        // used, so the buffer is never empty and the trim below cannot go out of range. Example:
        // notes ["a","b"] build "a\nb\n", trimmed to "a\nb".
        StringBuilder message = new StringBuilder();
        if (response.getUpdateNotes() != null && response.getUpdateNotes().length > 0) {
            for (String line : response.getUpdateNotes()) {
                message.append(line).append("\n");
            }
        } else {
            message.append("有新版本，请升级").append("\n");
        }

        // Drop the trailing line break
        String notes = message.substring(0, message.length() - 1);
        // A literal "/n" inside a note becomes a real line break, so "fix/nspeed" shows as two
        // lines.
        notes = notes.replace("/n", "\n");

        contentMessage.setText(notes);

        cancelButton.setText(getString(R.string.app_update_install_later));
        // INVISIBLE rather than GONE keeps the button's layout space when it is hidden for a
        // forced update.
        cancelButton.setVisibility(response.isForceUpdate() ? View.INVISIBLE : View.VISIBLE);

        // Three states. Already downloaded offers install and shows confirm again, and cancel
        // unless the update is forced. A running download shows only progress. Otherwise confirm
        // offers the download.
        if(downloadTask.isDownloaded(response, (BaseActivity) getActivity())) {
            confirmButton.setText(getString(R.string.app_update_install_string));

            progressBar.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(response.isForceUpdate() ? View.INVISIBLE : View.VISIBLE);
        }else if(downloadTask.isDownloading()) {
            progressBar.setVisibility(View.VISIBLE);

            confirmButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }else {
            confirmButton.setText(getString(R.string.app_update_confirm_string));
        }
    }

    /**
     * EventBus throws if the same subscriber registers twice, so the check makes a repeated call
     * harmless.
     */
    private void registerEventBus() {
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    /**
     * The same guard lets onDismiss run more than once without error.
     */
    private void unregisterEventBus() {
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        // For a device brand listed in marketBrands, the store page for this package is tried
        // first. Only when openMarket returns false or throws does control fall through to the
        // direct download.
        if (v == confirmButton) {
            log.debug("brand:{}", ListUtils.getBrand());
            if(response.getMarketBrands().contains(ListUtils.getBrand())) {
                try {
                    if (MarketHelper.getInstance().openMarket((BaseActivity) getActivity(), ListUtils.getPackageName(getActivity()))) {
                        this.dismiss();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Both branches hide the buttons and show the bar; an already downloaded file also
            // shows 100% at once. startDownload is called in both cases.
            if (downloadTask.isDownloaded(response, (BaseActivity) getActivity())) {
                progressBar.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                progressBar.setProgress(100);
                progressValue.setText("100%");
            }else {
                progressBar.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
            }

            downloadTask.startDownload(response, (BaseActivity) getActivity());
            ToastUtils.showToastText(getActivity(),"下载中，请稍候", Toast.LENGTH_SHORT);
            // Returns without dismissing, so the dialog stays up to show progress until
            // onDownloadProgress reaches 100.
            return;
        } else if (v == cancelButton) {
            // Cancel does nothing for a forced update, where it is also invisible. Otherwise the
            // current epoch milliseconds are stored under NOT_INSTALL before the dialog closes.
            if (response.isForceUpdate()) {
                return;
            }
            DataStore.putLong("NOT_INSTALL", System.currentTimeMillis());
        } else if (v != closeButton) {
            return;
        }

        this.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is assumed non-null, so the fragment must be created through newInstance.
        downloadTask = (DownloadTask) getArguments().getSerializable("downloadTask");
        response = (UpdateResponse) getArguments().getSerializable("response");
        registerEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the outer size comes from the window layout set in onStart, not
        // from layout params.
        View view = inflater.inflate(R.layout.app_update_dialog_view, null);
        setupViews(view);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Unregistering here rather than on destroy stops progress events from reaching a
        // dismissed dialog.
        unregisterEventBus();
    }

    /**
     * Runs on the main thread for each IntBox posted on the default bus, because it touches views.
     * The value is a percentage: 42 sets the bar to 42 and the label to "42%", and any value of
     * 100 or more closes the dialog.
     */
    @org.greenrobot.eventbus.Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void onDownloadProgress(IntBox download) {
        progressBar.setProgress(download.value);
        progressValue.setText(download.value + "%");
        if (download.value >= 100) {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = this.getDialog();
        if (dialog != null) {
            // The transparent window background lets the layout's own shape show. The width is
            // 285dp converted to pixels for the screen density, and the height wraps the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            int width = ConvertUtils.dpToPx(getActivity(), 285.0F);

            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A forced update cannot be dismissed with back or by touching outside.
            dialog.setCancelable(!response.isForceUpdate());
            dialog.setCanceledOnTouchOutside(!response.isForceUpdate());
        }
    }
}
