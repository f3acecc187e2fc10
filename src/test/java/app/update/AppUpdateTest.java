/*
 * Checks the profile tab's update flow against a stub server whose update descriptor the test
 * rewrites before each click. setUp resets the update singletons and FileProvider's cache, opens
 * HomeActivity on tab 3 and drains the intents from launch. The test then uploads random bytes and
 * walks four descriptors (newer, market brand, wrong digest, older), reading each result as the
 * next started activity or a toast. tearDown posts "null" so the server goes back to its own
 * descriptor.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivetro.stt.activitys.HomeActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Random;

import com.brivetro.voicetoword.R;
import app.config.ServerConfig;
import app.fragments.UserInfoFragment;
import app.ids.ViewIds;
import app.update.ui.AppUpdateDialog;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import testsupport.StubServer;
import update.AppUpdateManager;
import update.UpdateUtils;

/** The profile tab's update check: a newer version downloads, checks and installs; others do not. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final OkHttpClient http = new OkHttpClient();
    private FragmentActivity home;
    /**
     * The update row in UserInfoFragment's view, found once in setUp and clicked for every case.
     */
    private View checkUpdate;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // the update chain and FileProvider keep the first test's folders in statics: start afresh
        for (Class<?> c : new Class<?>[]{AppUpdateManager.class, DownloadTaskImpl.class, FileProvider.class}) {
            Field f = c.getDeclaredField(c == FileProvider.class ? "sCache" : "instance");
            f.setAccessible(true);
            f.set(null, c == FileProvider.class ? new HashMap<>() : null);
        }
        // Tab index 3 holds UserInfoFragment; the wait lasts until it is resumed and its view can
        // be searched.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = home.findViewById(ViewIds.tab_layout);
        tabs.selectTab(tabs.getTabAt(3));
        waitFor(() -> userInfo() != null && userInfo().isResumed());
        checkUpdate = userInfo().getView().findViewById(ViewIds.ll_check_update);
        // Draining the activities started during launch leaves later getNextStartedActivity calls
        // with only the intents the update flow starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void tearDown() throws Exception {
        // back to the server's own update.json (no update), which other tests expect
        http.newCall(new Request.Builder().url(ServerConfig.BASE_URL + "test/update")
                .post(RequestBody.create(MediaType.parse("application/json"), "null")).build()).execute().close();
    }

    @Test
    public void newerVersionInstallsCheckedApkWrongMd5IsRefusedOlderSaysNoUpdate() throws Exception {
        // Random bytes make the download differ on every run; their MD5 is computed locally so the
        // descriptor and the saved file can both be checked against it.
        byte[] apk = new byte[40000];
        new Random().nextBytes(apk);
        String url = upload(apk);
        String md5 = UpdateUtils.md5(new ByteArrayInputStream(apk));

        // versionCode 2 > 1 and a rule matching this install's code (1): the dialog, download, install
        setUpdate(url, md5, "stt-ok", "2", "[]");
        AppUpdateDialog dialog = clickAndAwaitDialog();
        dialog.getView().findViewById(R.id.update_dialog_button_confirm).performClick();
        // The download runs in the background, so the test peeks, which consumes nothing, until
        // the install intent appears.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is saved under appupdate/ in the app's external downloads folder with the
        // descriptor's fileName plus .apk.
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "appupdate/stt-ok.apk");
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(md5, UpdateUtils.md5(in));
        }
        assertTrue(install.getData().toString().endsWith("stt-ok.apk"));
        assertFalse(dialog.isAdded());

        // a brand the descriptor lists goes to its app store
        setUpdate(url, md5, "stt-market", "3", "[\"" + Build.BRAND + "\"]");
        clickAndAwaitDialog().getView().findViewById(R.id.update_dialog_button_confirm).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());

        // a wrong MD5: no APK is kept and the URL goes to the browser instead
        setUpdate(url, "0123456789abcdef0123456789abcdef", "stt-bad", "3", "[]");
        clickAndAwaitDialog().getView().findViewById(R.id.update_dialog_button_confirm).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.browser.BrowserActivity", browser.getComponent().getClassName());
        assertEquals(url, browser.getDataString());
        assertFalse(new File(file.getParentFile(), "stt-bad.apk").exists());

        // an older version, though its rule matches: no dialog, "no update"
        setUpdate(url, md5, "stt-old", "0", "[]");
        // Resetting toasts keeps an earlier toast from satisfying the wait.
        ShadowToast.reset();
        checkUpdate.performClick();
        waitFor(() -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, home.getSupportFragmentManager().findFragmentByTag("update"));
    }

    /**
     * Asserting that no "update" fragment exists before the click proves that the previous dialog
     * was dismissed; the wait then needs the dialog's view built so its confirm button can be
     * found.
     */
    private AppUpdateDialog clickAndAwaitDialog() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, home.getSupportFragmentManager().findFragmentByTag("update"));
        checkUpdate.performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("update") instanceof AppUpdateDialog
                && home.getSupportFragmentManager().findFragmentByTag("update").getView() != null);
        return (AppUpdateDialog) home.getSupportFragmentManager().findFragmentByTag("update");
    }

    /**
     * Uploads the bytes as a multipart form to the stub server and returns the "data" field of the
     * JSON reply, which is the download URL.
     */
    private String upload(byte[] bytes) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "app.apk", RequestBody.create(MediaType.parse("application/octet-stream"), bytes))
                .build();
        String reply = http.newCall(new Request.Builder().url(ServerConfig.BASE_URL + "api/upload/file").post(body)
                .build()).execute().body().string();
        return JsonParser.parseString(reply).getAsJsonObject().get("data").getAsString();
    }

    /**
     * brands is inserted as raw JSON array text; the rule always targets version code 1, so
     * versionCode alone decides whether the update counts as newer.
     */
    private void setUpdate(String url, String md5, String fileName, String versionCode, String brands)
            throws Exception {
        JsonObject info = JsonParser.parseString("{\"forceFlag\":\"0\",\"forceUpdate\":false,\"versionName\":\"9.9\","
                + "\"updateNotes\":[\"新功能\"],\"marketBrands\":" + brands
                + ",\"rules\":[{\"enabled\":true,\"type\":\"code\",\"values\":[\"1\"]}]}").getAsJsonObject();
        info.addProperty("url", url);
        info.addProperty("md5", md5);
        info.addProperty("fileName", fileName);
        info.addProperty("versionCode", versionCode);
        http.newCall(new Request.Builder().url(ServerConfig.BASE_URL + "test/update")
                .post(RequestBody.create(MediaType.parse("application/json"), info.toString())).build()).execute().close();
    }

    /**
     * Returns null until the fragment manager holds a UserInfoFragment, which lets setUp's wait
     * poll safely.
     */
    private UserInfoFragment userInfo() {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserInfoFragment) {
                return (UserInfoFragment) f;
            }
        }
        return null;
    }

}
