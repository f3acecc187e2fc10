/*
 * Checks the server for an update and decides whether to show the update dialog: checkUpdate
 * fetches an UpdateResponse asynchronously, and shouldUpdate accepts it when it is forced or
 * matches an enabled targeting rule and carries a higher version code. Non-forced updates are then
 * held back for a day after install and for two days after the user postponed. Outcomes reach the
 * AppUpdateManager listener, when one is set, as onUpdateFound or onNoUpdate. setDialogTask must
 * be called before a response arrives, since a qualifying update goes straight to dialogTask.
 */
package app.update;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.util.List;

import app.update.model.UpdateResponse;

import app.base.BaseActivity;
import app.base.BaseApplication;
import app.util.ConvertUtils;
import app.util.DataStore;

import retrofit2.Call;

import app.util.ListUtils;

import app.http.HttpClientHolder;

import app.callback.ApiCallback;

import update.AppUpdateManager;
import update.UpdateService;
import update.UpdateUtils;

import task.DialogTask;
import task.UpdateCheckTask;

import app.log.Logger;
import app.log.LoggerFactory;

public class UpdateCheckTaskImpl implements UpdateCheckTask {

    static Logger LOG = LoggerFactory.getLogger("CheckTaskImpl");

    DialogTask dialogTask;

    /**
     * Like the other matchers, this is true only when the rule list is non-empty, the device value
     * is non-empty and listed exactly, e.g. values store_a and store_b with channel store_b match.
     */
    private boolean matchChannel(List<String> rules, Activity activity) {
        String channel = ListUtils.getChannel();
        if (ListUtils.isNotEmpty(rules) && !TextUtils.isEmpty(channel)) {
            return rules.contains(channel);
        }
        return false;
    }

    private boolean matchImei(List<String> rules, Activity activity) {
        String imei = ListUtils.getImei(activity);
        if (ListUtils.isNotEmpty(rules) && !TextUtils.isEmpty(imei)) {
            return rules.contains(imei);
        }
        return false;
    }

    /**
     * Only enabled rules are tried, in list order, stopping at the first match; disabled rules and
     * unknown types leave the result false, so one matching known rule is enough. E.g. a disabled
     * code rule followed by an enabled romcode rule listing 33 matches on an SDK 33 device.
     */
    private boolean matchRules(UpdateResponse response, Activity activity) {
        boolean isMatched = false;
        if (ListUtils.isNotEmpty(response.getRules())) {
            for (UpdateResponse.Rule rule : response.getRules()) {
                if (rule.isEnabled()) {
                    switch (rule.getType()) {
                        case "code":
                            isMatched = matchCode(rule.getValues(), activity);
                            break;
                        case "channel":
                            isMatched = matchChannel(rule.getValues(), activity);
                            break;
                        case "imei":
                            isMatched = matchImei(rule.getValues(), activity);
                            break;
                        case "romcode":
                            isMatched = matchSdkVersion(rule.getValues());
                            break;
                        default:
                            break;
                    }

                    if (isMatched) {
                        break;
                    }
                }
            }
        }
        return isMatched;
    }

    private boolean matchSdkVersion(List<String> rules) {
        // The SDK level is compared as text, so rule values must be plain integers such as 30; a
        // value written as 30.0 would not match.
        String sdkVersion = "" + Build.VERSION.SDK_INT;
        if (ListUtils.isNotEmpty(rules) && !TextUtils.isEmpty(sdkVersion)) {
            return rules.contains(sdkVersion);
        }
        return false;
    }

    private boolean matchCode(List<String> rules, Activity activity) {
        // The installed version code is compared as text, the same way as the SDK level.
        String versionCode = "" + ListUtils.getAppVersionCode(activity);
        if (ListUtils.isNotEmpty(rules) && !TextUtils.isEmpty(versionCode)) {
            return rules.contains(versionCode);
        }
        return false;
    }

    /**
     * 根据response判断是否需要更新
     */
    private boolean shouldUpdate(UpdateResponse response, Activity activity) {

        // An update needs a reason (a forceFlag of 1 in any case, isForceUpdate, or a rule match),
        // a non-empty versionName and a server code above the installed one; e.g. server code 120
        // against installed 118 passes, equal codes do not. The server code goes through
        // ConvertUtils.parseDoubleToInt with 0 as the default.
        boolean ruleMatch = false;
        if (response != null) {
            ruleMatch = matchRules(response, activity);
            boolean canUpdate = "1".equalsIgnoreCase(response.getForceFlag())
                    || response.isForceUpdate() || ruleMatch;
            if (canUpdate) {
                if (TextUtils.isEmpty(response.getVersionName())) {
                    return false;
                }

                int latestVerCode = ConvertUtils.parseDoubleToInt(response.getVersionCode(), 0);
                int currentCode = ListUtils.getAppVersionCode(BaseApplication.getInstance());
                return latestVerCode > currentCode;
            }
        }
        return false;
    }

    @Override
    public void setDialogTask(DialogTask dialogtask) {
        this.dialogTask = dialogtask;
    }

    @Override
    public void checkUpdate(String preVersion, String appCode, String pkgName, boolean isForce, final BaseActivity activity) {
        //调用接口
        HttpClientHolder.create(UpdateService.class).fetchUpdateInfo().enqueue(new ApiCallback<UpdateResponse>(activity) {
            @Override
            public void onError(Call<UpdateResponse> call, boolean failed) {
                super.onError(call, failed);
                // Only a failed call is reported to the listener as no update.
                if (failed) {
                    LOG.info("checkupdate response error");
                    if (AppUpdateManager.getInstance().getUpdateListener() != null) {
                        AppUpdateManager.getInstance().getUpdateListener().onNoUpdate(0);
                    }
                }
            }

            @Override
            public void onSuccess(UpdateResponse response) {

                if (shouldUpdate(response, activity)) {
                    // The flag is set as soon as an update qualifies, even when the waiting
                    // periods below then suppress the dialog.
                    UpdateUtils.updateAvailable = true;
                    // Forced updates, from the response or the isForce argument, skip both waiting
                    // periods; a forceFlag of 1 alone does not skip them.
                    if ((response.isForceUpdate() || isForce)) {
                        //弹框
                    } else {

                        long installTime = DataStore.getLong("install_time", 0);
                        //安装时间不足1天
                        if ((Math.abs(System.currentTimeMillis() - installTime) <= DateUtils.DAY_IN_MILLIS)) {
                            LOG.info("安装少于1天，不提示升级");
                            if (AppUpdateManager.getInstance().getUpdateListener() != null) {
                                AppUpdateManager.getInstance().getUpdateListener().onNoUpdate(0);
                            }
                            return;
                        }

                        long lastPostponedTime = DataStore.getLong("NOT_INSTALL", 0);
                        // A value of 0 means never postponed; otherwise the dialog waits 2 days,
                        // e.g. a postponement 36 hours ago is suppressed and one 50 hours ago is
                        // not.
                        if (lastPostponedTime != 0 && (Math.abs(System.currentTimeMillis() - lastPostponedTime) < 2 * DateUtils.DAY_IN_MILLIS)) {
                            LOG.info("距离上次点击不在升级不满3天，不提示");
                            if (AppUpdateManager.getInstance().getUpdateListener() != null) {
                                AppUpdateManager.getInstance().getUpdateListener().onNoUpdate(0);
                            }
                            return;
                        }
                    }

                    LOG.info("checkupdate response need update");
                    // dialogTask must have been set by now, or this call throws a
                    // NullPointerException.
                    dialogTask.showDialog(response, activity);
                    if (AppUpdateManager.getInstance().getUpdateListener() != null) {
                        AppUpdateManager.getInstance().getUpdateListener().onUpdateFound(0);
                    }
                } else {
                    LOG.info("checkupdate response no update");

                    if (AppUpdateManager.getInstance().getUpdateListener() != null) {
                        AppUpdateManager.getInstance().getUpdateListener().onNoUpdate(0);
                    }
                }
            }
        });
    }
}
