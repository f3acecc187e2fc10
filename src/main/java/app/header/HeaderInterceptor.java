package app.header;

import android.text.TextUtils;

import app.base.BaseApplication;

import e8.b0_2;
import e8.d0_2;
import e8.w_2;

import app.util.ListUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.DataStore;
import app.util.ServerTimeUtils;

import x8.b_2;
import x8.c_2;

public class HeaderInterceptor implements w_2 {

    private static b_2 log = c_2.i("HeaderInterceptor");
    /**
     * One thread runs the server-time saves in submission order and keeps the shared dateFormat
     * off concurrent use.
     */
    static ExecutorService executor = Executors.newSingleThreadExecutor();
    private String userAgent = null;
    private boolean headersReady = false;
    /**
     * Locale.US keeps day and month names in English whatever the device locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);

    public HeaderInterceptor() {
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    @Override
    public d0_2 a(w_2.a_2 chain) {
        BaseApplication app = BaseApplication.getInstance();
        b0_2 request = chain.S();
        final String feedAgent = request.d("feedAgent");
        // The agent string is built once per instance; later changes to the stored flag are not
        // picked up.
        if (!headersReady) {
            StringBuilder sb = new StringBuilder();

            if (DataStore.getBoolean("yonghuxieyi", false)) {
                sb.append(",brand:");
                sb.append(ListUtils.getBrand());
                sb.append(",model:");
                sb.append(ListUtils.getModel());
                sb.append(",rom:");
                sb.append(ListUtils.getRom());
                sb.append(",packageName:");
                sb.append(ListUtils.getPackageName(app));
                sb.append(",versionName:");
                sb.append(ListUtils.getVersionName(app));
                sb.append(",versionCode:");
                sb.append(ListUtils.getVersionCode(app));
            }
            this.userAgent = sb.toString();
            headersReady = true;
        }
        final b0_2.a_2 builder = request.i();
        builder.g("User-Agent");
        // A non-empty feedAgent header on the request takes priority.
        builder.a("User-Agent", TextUtils.isEmpty(feedAgent) ? userAgent : feedAgent);
        log.g("intercept, replace userAgnet, and Add X-HyWeatther-UUID, X-HyWeatther-Device");

        d0_2 response = chain.a(builder.b());
        // save server time
        final String date = response.S("Date", "");
        final String url = request.l().toString();
        // The response is returned without waiting for the save.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerTimeUtils.setServerTime(dateFormat.parse(date), url);
                } catch (Exception e) {
                    log.k("save serverTime error:{},headerDate={}", e, date);
                }
            }
        });
        return response;
    }

}
