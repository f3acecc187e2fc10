/*
 * Lets the user edit one translation result, passed in the txt extra, and reports the change back.
 * On confirm, saveEdit compares the edited text with the original and, only when they differ,
 * posts an EditTextEvent over EventBus for VoiceTranslateActivity to translate again. The screen
 * closes either way, and cancel closes it without posting anything.
 */
package com.brivetro.stt.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import app.base.BaseActivity;
import com.brivetro.voicetoword.R;

import edit.EditTextEvent;

import app.listener.SafeClickListener;

import org.greenrobot.eventbus.EventBus;

public class VoiceTranslateResultEditActivity extends BaseActivity {

    private TextView cancelButton;
    private TextView confirmButton;
    private AppCompatEditText inputText;
    /**
     * Holds the txt extra exactly as received, so it is null when the screen was opened without
     * that extra.
     */
    String originalText;

    private void saveEdit() {

        String text = inputText.getText().toString();
        // Unchanged text posts nothing. If the screen was opened without text, originalText is
        // null, so any input, even an empty one, counts as a change.
        if (text != null && !text.equals(originalText)) {
            // 保存编辑
            EditTextEvent event = EditTextEvent.create(originalText, text);
            EventBus.getDefault().post(event);
        }

        onBackPressed();
    }

    private void loadText() {
        String strExtra = getIntent().getStringExtra("txt");
        originalText = strExtra;
        if (!TextUtils.isEmpty(strExtra)) {
            inputText.setText(strExtra);
        }
    }

    private void bindViews() {

        cancelButton = findViewById(R.id.tv_cancel);
        confirmButton = findViewById(R.id.tv_confirm);
        inputText = findViewById(R.id.ed_input);

        cancelButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                onBackPressed();
            }
        });

        confirmButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                saveEdit();
            }
        });
    }

   public static void start(Activity activity, String txt) {
        Intent i = new Intent(activity, VoiceTranslateResultEditActivity.class);
        i.putExtra("txt", txt);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_translate_edit);
        bindViews();

        // loadText runs after bindViews because it writes into inputText.
        loadText();
    }
}
