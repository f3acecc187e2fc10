/*
 * Test screen for speech recognition that drives a SpeechViewModel and mirrors its state in the
 * layout. onCreate binds the two views, then initObservers gets the view model and subscribes to
 * it. The recording state relabels the start button, and the result text fills the edit field. A
 * credential check runs once at setup and again on each tap of the token button. Taps on the start
 * button flip listening on or off according to the current recording state.
 */
package com.brivetro.asr.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.base.BaseActivity;
import app.preflight.PreflightChecker;
import app.speech2.SpeechViewModel;
import app.util.ToastUtils;
import com.brivetro.voicetoword.R;

public class TestAsrActivity extends BaseActivity {

    /**
     * Null until initObservers runs.
     */
    public SpeechViewModel viewModel;

    TextView startButton;
    EditText resultEdit;

    private void toggleRecognition() {
        LiveData<Boolean> listeningState = viewModel.recordingState;
        // A missing or unset state counts as not listening, so the first tap starts recognition.
        if (listeningState != null && listeningState.getValue() != null && viewModel.recordingState.getValue()) {
            viewModel.stopListening();
        } else {
            viewModel.startListening();
        }
    }

    /**
     * Fetches the speech credentials the recognition needs (skipped while a valid token is kept).
     */
    private void fetchToken() {
        PreflightChecker.check(new PreflightChecker.PreflightCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.showToastMessage("Token已获取");
            }

            @Override
            public void onError(String message) {
                ToastUtils.showToastMessage(message);
            }
        });
    }

    @Override
    protected void initObservers() {
        super.initObservers();

        // Scoped to this activity, so the same SpeechViewModel survives configuration changes.
        viewModel = new ViewModelProvider(this).get(SpeechViewModel.class);
        viewModel.recordingState.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isListening) {
                if (isListening) {
                    startButton.setText("停止语音识别");
                } else {
                    startButton.setText("开始语音识别");
                }
            }
        });

        viewModel.resultText.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Null or empty results are skipped, so the field keeps the last non-empty text.
                if (!TextUtils.isEmpty(s)) {
                    resultEdit.setText(s);
                }
            }
        });

        // Runs on every creation of the activity, including recreation after a configuration
        // change.
        fetchToken();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_asr_test);

        startButton = findViewById(R.id.start);
        resultEdit = findViewById(R.id.ed_result);

        // Must follow the findViewById calls, because the observers write to both views. It must
        // also precede the click listeners, so viewModel is set before any tap.
        initObservers();

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRecognition();
            }
        });


        // Lets the user rerun the credential check, for example after an error toast.
        findViewById(R.id.token).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchToken();
            }
        });
    }
}
