package com.brivetro.asr.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import h4.BaseActivity;
import r6.RId;
import r6.RLayout;
import s6.AsrViewModel;

public class TestAsrActivity extends BaseActivity {

    public AsrViewModel viewModel;

    TextView startButton;
    EditText resultEdit;

    private void toggleRecognition() {
        LiveData<Boolean> listeningState = viewModel.listeningState;
        // A listening state with no value yet counts as not listening, so the first tap starts
        // recognition.
        if (listeningState != null && listeningState.getValue() != null && viewModel.listeningState.getValue()) {
            viewModel.stopRecognition();
        } else {
            viewModel.startRecognition();
        }
    }

    @Override
    protected void initObservers() {
        super.initObservers();

        // Scoped to this activity, so the same AsrViewModel survives configuration changes.
        viewModel = new ViewModelProvider(this).get(AsrViewModel.class);
        viewModel.listeningState.observe(this, new Observer<Boolean>() {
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
                // Null or empty results are ignored, so the last recognized text stays in the
                // field.
                if (!TextUtils.isEmpty(s)) {
                    resultEdit.setText(s);
                }
            }
        });

        viewModel.fetchToken(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(RLayout.activity_asr_test);

        startButton = (TextView) findViewById(RId.start);
        resultEdit = (EditText) findViewById(RId.ed_result);

        // Runs after the views are looked up, because the observers write to startButton and
        // resultEdit, and before the click listeners, which need viewModel to exist.
        initObservers();

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRecognition();
            }
        });


        findViewById(RId.token).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.fetchToken(null);
            }
        });
    }
}
