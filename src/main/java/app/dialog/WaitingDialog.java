/*
 * A non-cancelable waiting dialog fragment whose back button closes both the dialog and its host
 * activity. newInstance gives it an empty argument bundle. onCreateView inflates the layout and
 * wires the button, and onStart sizes the window to 85% of the screen width.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brivetro.voicetoword.R;
import app.util.ScreenUtils;

public class WaitingDialog extends DialogFragment {

    public static WaitingDialog newInstance() {
        WaitingDialog dialog = new WaitingDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    private void initArgs(Bundle bundle) {

    }

    TextView tvBack;

    private void initViews(View view) {
        tvBack = view.findViewById(R.id.tv_waitting_back);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //结束掉当前的Activity
                dismiss();
                // Finishing the activity after dismissing means the back button leaves the whole
                // screen, not just the wait.
                requireActivity().finish();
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
        View root = inflater.inflate(R.layout.convert_dialog, null);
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
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // E.g. a screen 1080 px wide gives a dialog 918 px wide. Together with the two calls
            // below, only the back button can close it.
            dialog.getWindow().setLayout((int) (ScreenUtils.getScreenWidth(requireContext())*0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * tvBack is assigned only in initViews, so calling this before the view is created throws
     * NullPointerException. INVISIBLE keeps the button's space, so the layout does not shift.
     */
    public void setBackVisible(boolean isVisible) {
        tvBack.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }
}
