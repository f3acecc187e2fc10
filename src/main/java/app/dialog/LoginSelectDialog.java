/*
 * Offers a choice between two login flows in a dialog fragment that takes no arguments. initViews
 * wires the close view through SafeClickListener and the two choice views through plain click
 * listeners; one calls LoginNavigator.getInstance().login with "State_Login_simple", the other
 * opens TelLoginActivity. onStart sizes the window to 75% of the screen width and, unlike the
 * product dialogs, lets back press and touches outside cancel it.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.listener.SafeClickListener;
import app.login.LoginNavigator;
import app.util.ScreenUtils;

import com.brivetro.stt.activitys.TelLoginActivity;

/**
 * Dialog with a close view and two login choices, each of which starts its flow and then calls
 * dismiss().
 */
public class LoginSelectDialog extends DialogFragment {

    public static LoginSelectDialog newInstance() {
        return new LoginSelectDialog();
    }

    /**
     * Empty because newInstance sets no arguments; getArguments() is passed in but never read.
     */
    private void readArguments(Bundle arguments) {
    }

    private void initViews(View view) {
        // The close view's handler is onSafeClick, the callback SafeClickListener exposes, not
        // onClick.
        view.findViewById(ViewIds.jbuser_onekey_close_view).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                LoginSelectDialog.this.dismiss();
            }
        });
        view.findViewById(ViewIds.jbuser_onekey_type_wechat_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login flow is started before dismiss() is called.
                LoginNavigator.getInstance().login("State_Login_simple");
                dismiss();
            }
        });
        view.findViewById(ViewIds.jbuser_onekey_type_phone_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // requireActivity() is called before dismiss(), while the fragment is still
                // attached to its activity.
                TelLoginActivity.startTelLogin(requireActivity());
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
        View dialogView = inflater.inflate(LayoutRes.login_select_dialog, null);
        initViews(dialogView);

        return dialogView;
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
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int screenWidth = ScreenUtils.getScreenWidth(requireContext());
            // On a 1080 px screen the window is (int)(0.75 * 1080) = 810 px wide.
            dialog.getWindow().setLayout((int) (0.75 * screenWidth), WindowManager.LayoutParams.WRAP_CONTENT);
            // With both cancel paths on, the dialog can close without any of its views being
            // clicked.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }
    }
}
