/*
 * Base activity that logs the lifecycle callbacks it overrides, owns one reusable loading dialog,
 * and applies status bar styling after the platform onCreate. On API 26 a translucent or floating
 * activity may not fix its orientation. isTranslucent reads the window theme through reflection;
 * when it returns true, onCreate clears the manifest orientation before super.onCreate and
 * setRequestedOrientation ignores calls. On destroy it dismisses the dialog and unregisters the
 * activity from the default EventBus. Permission results are forwarded to PermissionHelper.
 */
package app.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.gyf.immersionbar.ImmersionBar;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.dialog.LoadingDialog;
import org.greenrobot.eventbus.EventBus;
import app.log.Logger;
import app.log.LoggerFactory;
import app.permission.PermissionHelper;
import app.util.ToastUtils;

public class BaseActivity extends FragmentActivity {
    private static final Logger logger = LoggerFactory.getLogger("BaseActivity");

    /**
     * 解除锁屏方向，使其不使用manifest里的配置
     * @see Activity attribute android:screenOrientation
     */
    private boolean unlockOrientation() {
        // Reflection writes the private mActivityInfo field of Activity; setting screenOrientation
        // to UNSPECIFIED makes this instance act as if no manifest orientation were declared. Any
        // failure, such as the field being absent, is printed and yields false, leaving the
        // declared orientation in place.
        boolean success = false;
        try {
            Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
            activityInfoField.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) activityInfoField.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activityInfoField.setAccessible(false);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 判断activity是否是透明的或者悬浮方式显示的
     * @see ActivityInfo#isTranslucentOrFloating
     */
    private boolean isTranslucent() {
        // Reads the framework's internal Window styleable array and passes this activity's styled
        // attributes to the hidden ActivityInfo.isTranslucentOrFloating. False is returned if any
        // reflective step throws, so callers then treat the activity as opaque.
        boolean result = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            result = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only one dialog exists at a time; null means none is showing or it was dismissed, and
     * showLoadingWithMessage builds a new one on demand.
     */
    private LoadingDialog loadingDialog;

    public void dismissLoading() {
        // The field is cleared after dismiss so the next showLoading builds a fresh dialog.
        // Exceptions from dismissing, for example after the window has gone, are logged instead of
        // reaching the caller.
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("dismissLoading error:", e);
        }
    }

    /**
     * Observer for error LiveData: every change hides the loading dialog, and only a non-empty
     * message also shows a toast, so posting null or "" just ends the loading state.
     */
    protected Observer<? super String> createErrorObserver() {
        return new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                dismissLoading();
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToastMessage(msg);
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        logger.info("onCreate={}, savedInstanceState={}", this, savedInstanceState);
        // Must run before super.onCreate, because on API 26 the platform rejects a translucent
        // activity with a fixed orientation during Activity.onCreate. Other API levels skip the
        // reflective check entirely.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucent()) {
                unlockOrientation();
            }
        }
        super.onCreate(savedInstanceState);
        // Runs on every create after the platform onCreate; subclasses override initImmersionBar
        // to change or drop the bar styling.
        initImmersionBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving its activity. The isRegistered
        // check turns unregistering into a no-op for subclasses that never registered.
        dismissLoading();
        logger.debug("onDestroy={}", this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logger.info("onNewIntent={}, intent={}", this, intent);
    }

    @Override
    protected void onPause() {
        logger.debug("onPause={}", this);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards every result to PermissionHelper after the framework handling, so subclasses
        // need not route results themselves.
        PermissionHelper.handleResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        logger.debug("onRestart={}", this);
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        logger.info("onRestoreInstanceState={},savedInstanceState={}", this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        logger.debug("onResume={}", this);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        logger.info("onSaveInstanceState={},outState={}", this, outState);
    }

    @Override
    protected void onStart() {
        logger.debug("onStart={}", this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        logger.debug("onStop={}", this);
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it or initObservers.
     */
    protected void initData() {
    }

    protected void initObservers() {
    }

    /**
     * Sets a transparent status bar with dark icons and keyboard adjustment, and lets the library
     * switch icon darkness for both bars automatically.
     */
    protected void initImmersionBar() {
        // 在BaseActivity里初始化
        ImmersionBar.with(this).transparentStatusBar()
                .fitsSystemWindows(false)
                .barEnable(true)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .autoDarkModeEnable(true)
                .autoStatusBarDarkModeEnable(true, 0.2f)
                .autoNavigationBarDarkModeEnable(true, 0.2f)
                .init();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        //8.0透明主题的activity，不允许调用setRequestedOrientation
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucent()) {
                // The request is dropped without error, so a translucent activity on API 26 keeps
                // whatever orientation it already has.
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    public void showLoading() {
        showLoadingWithMessage(null);
    }

    /**
     * Reuses the current dialog if one exists. The message is applied only when non-empty, so
     * after showLoadingWithMessage("Saving"), a following showLoading() with no dismiss in between
     * keeps showing "Saving".
     */
    public void showLoadingWithMessage(String message) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).build();
        }
        if (!TextUtils.isEmpty(message)) {
            loadingDialog.setMessage(message);
        }
        loadingDialog.show();
    }
}
