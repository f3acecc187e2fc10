/*
 * Shows one piece of text in a full-screen view; the text arrives in the txt extra set by start.
 * Null or empty text leaves the view as the layout defines it.
 */
package com.brivetro.stt.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import app.base.BaseActivity;
import com.brivetro.voicetoword.R;

public class VoiceTranslateResultFullScreenActivity extends BaseActivity {

    private TextView textView;

    private void bindViews() {
        textView = findViewById(R.id.tv_txt);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_translate_full_screen);
        bindViews();

        String strExtra = getIntent().getStringExtra("txt");
        if (!TextUtils.isEmpty(strExtra)) {
            textView.setText(strExtra);
        }
    }

    /**
     * The given text travels as the txt extra that onCreate reads.
     */
    public static void start(Activity activity, String txt) {
        Intent i = new Intent(activity, VoiceTranslateResultFullScreenActivity.class);
        i.putExtra("txt", txt);
        activity.startActivity(i);
    }
}
