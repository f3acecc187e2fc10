package com.brivetro.stt.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.voice.CustomerServiceLauncher;

import app.base.BaseActivity;
import app.ids.ViewIds;
import app.ids.LayoutRes;

/**
 * Shows a title passed in by start, a back button, and a button that opens customer service
 * through CustomerServiceLauncher.
 */
public class DevelopingActivity extends BaseActivity {

    //静态跳转方法
    public static void start(Activity context, String title) {
        Intent intent = new Intent(context, DevelopingActivity.class);
        // The key must match the one onCreate reads back for the title text.
        intent.putExtra("TITLE_INTENT", title);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_developling);
        findViewById(ViewIds.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(ViewIds.tv_title)).setText(getIntent().getStringExtra("TITLE_INTENT"));
        findViewById(ViewIds.tv_call_server).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerServiceLauncher.openCustomerService(DevelopingActivity.this);
            }
        });
    }
}
