/*
 * Keeps one dynamic launcher shortcut, id "app_uninstall", in step with the user's VIP state.
 * Non-VIP users get a shortcut that opens the product screen; for VIP users it is removed.
 * refreshShortcuts reads the session, then takes the add or the remove path on Android 7.1 and
 * later. Both paths check the existing dynamic shortcuts first, so repeated calls change nothing.
 */
package app.voice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import app.base.BaseApplication;
import com.brivetro.stt.activitys.ProductActivity;
import app.ids.DrawableIds;
import app.user.session.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷方式管理
 */
public class ShortcutHelper {

    /**
     * 刷新快捷方式
     */
    public static void refreshShortcuts() {
        // If reading the session throws, notVip stays false and the remove path runs.
        boolean notVip = false;
        try {
            notVip = !UserSession.getInstance().isVip();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // ShortcutManager exists from API 25, so older versions skip both paths.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                if (notVip) {
                    addUninstallShortcut(BaseApplication.getInstance());
                } else {
                    removeUninstallShortcut(BaseApplication.getInstance());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void addUninstallShortcut(Context context) {
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        // setDynamicShortcuts replaces the whole dynamic list, so any other dynamic shortcut is
        // dropped when this one is added.
        if (!hasUninstallShortcut(shortcutManager.getDynamicShortcuts())) {
            List<ShortcutInfo> shortcutInfoList = new ArrayList<>();
            ShortcutInfo shortcutInfo = buildUninstallShortcut(context);
            shortcutInfoList.add(shortcutInfo);
            shortcutManager.setDynamicShortcuts(shortcutInfoList);
        }
    }

    private static boolean hasUninstallShortcut(List<ShortcutInfo> shortcutInfos) {
        boolean hasUninstallShortCut = false;
        // A null or empty list means the shortcut is absent.
        if (shortcutInfos != null && shortcutInfos.size() != 0) {
            for (ShortcutInfo shortcutInfo : shortcutInfos) {
                if ("app_uninstall".equals(shortcutInfo.getId())) {
                    hasUninstallShortCut = true;
                    break;
                }
            }
        }
        return hasUninstallShortCut;
    }

    private static ShortcutInfo buildUninstallShortcut(Context context) {
        Intent shortcutIntent = new Intent(context, ProductActivity.class);
        // Shortcut intents must carry an action, or the builder rejects them.
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        return new ShortcutInfo.Builder(context, "app_uninstall")
                .setShortLabel("9.9元尝鲜会员")
                .setLongLabel("9.9元尝鲜会员")
                .setIcon(Icon.createWithResource(context, DrawableIds.product99))
                .setIntent(shortcutIntent)
                .build();
    }

    private static void removeUninstallShortcut(Context context) {
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        if (hasUninstallShortcut(shortcutManager.getDynamicShortcuts())) {
            List<String> existed = new ArrayList<>();
            existed.add("app_uninstall");
            // Removes by id only, so other dynamic shortcuts stay in place.
            shortcutManager.removeDynamicShortcuts(existed);
        }
    }
}
