package com.brivetro.blackbox.activitys;

import android.os.Bundle;
import android.view.View;

import app.base.BaseActivity;

import blackboxres.Id;
import blackboxres.Layout;

import com.brivetro.blackbox.BlackBox;

import java.util.HashMap;
import java.util.Map;

import logging.Logger;

public class BlackActivity extends BaseActivity {

    Logger logger2 = Logger.getLogger("BlackBox");

    /**
     * "signKey" is not among these keys, so nothing is removed. The ASCII key "accesstoken" sorts
     * first and 姓名 sorts before 年龄 by code point, so the signed string starts with
     * "tokenValue123".
     */
    private void runSignTest() {

        logger2.info("****************************");
        logger2.debug( "测试BlackBox");

        Map<String, String> params = new HashMap<>();
        params.put("姓名", "张三");
        params.put("年龄", "100");
        params.put("accesstoken", "tokenValue123");

        String value = BlackBox.getSign(params, "signKey");

        logger2.infoFormat("结果:%s", value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.activity_blackbox_test);
        findViewById(Id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runSignTest();
            }
        });
    }
}
