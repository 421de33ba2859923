/*
 * Launches an external wallet app's payment entry activity for an order session, or tells the
 * registered listener why it cannot. Callers must set a listener first, because pay returns
 * silently without one. The four-argument pay stores the session in shared config and builds a
 * fallback web URL. It then checks which of two wallet packages is installed and whether the older
 * one is new enough. Finally it either reports an error code with the URL as JSON or starts the
 * activity with the order extras.
 */
package com.cmcc.wallet.openpay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MocamOpenPayManager {
    private MocamOpenPayListener listener;
    public static MocamOpenPayManager instance;

    private MocamOpenPayManager() {

    }

    /**
     * Builds the instance on first call; the second null check inside the lock stops two threads
     * that both saw null from creating two instances.
     */
    public static MocamOpenPayManager getInstance() {
        if (instance == null) {
            synchronized (MocamOpenPayManager.class) {
                if (instance == null) {
                    instance = new MocamOpenPayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Delegates with null data, so the launch intent carries a null "data" extra.
     */
    public void pay(@NonNull Activity activity, @NonNull String orderSession, @NonNull String account) {
        pay(activity, orderSession, account, null);
    }

    public void pay(@NonNull Activity activity, @NonNull String orderSession,
                    @NonNull String account, String data) {
        // With no listener there is nowhere to report errors, so the call does nothing.
        if (listener == null) {
            return;
        }

        Map map = new HashMap();
        MocamOpenPayConfig.orderSession = orderSession;

        // The session id is put into the fallback payment page URL, which both error callbacks
        // send as the "url" field of their JSON.
        map.put("url", String.format("https://p.10086.cn/ptw/tohebaopay.xhtml?sessionId=%s", orderSession));
        // Code -2 is reported only when neither package is installed.
        if (!checkMocanInstalled(activity) && !checkNewMocanInstalled(activity)) {
            listener.onMocamPayResponse(-2, "和包未安装！",new JSONObject(map).toString());
        } else if (!isMocamSupport(activity) && !checkNewMocanInstalled(activity)) {
            listener.onMocamPayResponse(-3, "和包版本不支持，请更新和包！",new JSONObject(map).toString());
        } else {
            Intent intent = new Intent();
            String pkgName = "com.cmcc.wallet";
            // The new package is chosen when both are installed.
            if (checkNewMocanInstalled(activity)) {
                pkgName = "com.cmcc.hebao";
            }
            ComponentName cn = new ComponentName(pkgName, "com.cmcc.wallet.mocam.activity.MocamSDKEntry");
            intent.setComponent(cn);
            intent.putExtra("sdkId", 2);
            intent.putExtra("orderSession", orderSession);
            intent.putExtra("sdkVersionName", "1.1");
            intent.putExtra("sdkVersionCode", 160110);
            intent.putExtra("packageName", activity.getPackageName());
            intent.putExtra("account", account);
            intent.putExtra("data", data);
            activity.startActivity(intent);
        }
    }

    public MocamOpenPayListener getMocamOpenPayListener() {
        return listener;
    }

    public void setMocamOpenPayListener(@NonNull MocamOpenPayListener listener) {
        this.listener = listener;
    }

    private boolean checkMocanInstalled(Context context) {
        try {
            // The lookup throws when the package is absent, which maps to false.
            if (context.getPackageManager().getPackageInfo("com.cmcc.wallet", 0)
                    != null)
                return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    private boolean checkNewMocanInstalled(Context context) {
        try {
            if (context.getPackageManager().getPackageInfo("com.cmcc.hebao", 0)
                    != null)
                return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    /**
     * @return 是否支持sdk的方式
     * @Description: 是否支持sdk的方式
     */
    private boolean isMocamSupport(Context context) {
        boolean result = false;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo("com.cmcc.wallet", 0);
            int nVersionCode = pi.versionCode;
            // Versions of 140408000 and above support the SDK entry; a missing package leaves
            // result false.
            if (nVersionCode >= 140408000) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }
}
