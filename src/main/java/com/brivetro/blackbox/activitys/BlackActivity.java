/*
 * Test screen whose start button signs a fixed three-entry map through BlackBox and logs the
 * result. It catches LinkageError so that a failed native library load is logged instead of ending
 * the app.
 */
package com.brivetro.blackbox.activitys;

import android.os.Bundle;
import android.view.View;

import app.base.BaseActivity;

import com.brivetro.voicetoword.R;

import com.brivetro.blackbox.BlackBox;

import java.util.HashMap;
import java.util.Map;

import app.log.Logger;

public class BlackActivity extends BaseActivity {

    Logger logger = Logger.getLogger("BlackBox");

    private void runSignTest() {

        logger.info("****************************");
        logger.debug( "测试BlackBox");

        Map<String, String> params = new HashMap<>();
        params.put("姓名", "张三");
        params.put("年龄", "100");
        // No entry is keyed "signKey", so nothing is removed and all three values are joined in
        // key order.
        params.put("accesstoken", "tokenValue123");

        String value;
        try {
            value = BlackBox.getSign(params, "signKey");
        } catch (LinkageError e) {
            // The native library "sign" is not part of this build.
            logger.error("BlackBox unavailable: {}", e.toString());
            return;
        }

        logger.infoFormat("结果:%s", value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blackbox_test);
        // Each click runs the whole signing again on the main thread.
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runSignTest();
            }
        });
    }
}
