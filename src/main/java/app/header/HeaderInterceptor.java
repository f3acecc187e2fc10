/*
 * Replaces the User-Agent of each outgoing OkHttp request and records the server's Date response
 * header. The agent string is built on the first intercept and cached in the instance. A request
 * carrying a feedAgent header sends that value instead. After the response arrives, the Date is
 * parsed and passed with the request URL to ServerTimeUtils on a background executor, so the
 * response returns without waiting.
 */
package app.header;

import android.text.TextUtils;

import app.base.BaseApplication;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import app.util.ListUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.DataStore;
import app.util.ServerTimeUtils;

import app.log.Logger;
import app.log.LoggerFactory;

public class HeaderInterceptor implements Interceptor {

    private static Logger log = LoggerFactory.getLogger("HeaderInterceptor");
    /**
     * Static, so all instances share one thread, and date-saving tasks run one at a time in
     * submission order.
     */
    static ExecutorService executor = Executors.newSingleThreadExecutor();
    private String userAgent = null;
    private boolean headersReady = false;
    /**
     * Matches dates such as "Tue, 3 Jun 2008 11:05:30 GMT"; only executor tasks use it.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);

    public HeaderInterceptor() {
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws java.io.IOException {
        BaseApplication app = BaseApplication.getInstance();
        Request request = chain.request();
        final String feedAgent = request.header("feedAgent");
        if (!headersReady) {
            StringBuilder sb = new StringBuilder();

            // Device details are added only when this stored flag is true; otherwise the cached
            // agent is an empty string. Each field starts with a comma, so the result begins with
            // one.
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
        final Request.Builder builder = request.newBuilder();
        // Removing first leaves exactly one User-Agent header.
        builder.removeHeader("User-Agent");
        builder.addHeader("User-Agent", TextUtils.isEmpty(feedAgent) ? userAgent : feedAgent);
        log.info("intercept, replace userAgnet, and Add X-HyWeatther-UUID, X-HyWeatther-Device");

        Response response = chain.proceed(builder.build());
        // save server time
        final String date = response.header("Date", "");
        final String url = request.url().toString();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerTimeUtils.setServerTime(dateFormat.parse(date), url);
                } catch (Exception e) {
                    log.warn("save serverTime error:{},headerDate={}", e, date);
                }
            }
        });
        return response;
    }

}
