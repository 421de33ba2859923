/*
 * Robolectric tests of MocamOpenPayManager.pay. They fake installed wallet packages through the
 * shadow package manager and record the listener's code, message and data. They also inspect the
 * next started activity. Together they cover the SDK-entry launch with its extras, the -2 and -3
 * errors that carry a web checkout URL, the newer package taking precedence over the older one,
 * and a call made with no listener set.
 */
package com.cmcc.wallet.openpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MocamOpenPayManagerTest {
    private static final String WEB_CHECKOUT = "https://p.10086.cn/ptw/tohebaopay.xhtml?sessionId=S1";

    private Activity activity;
    private MocamOpenPayManager manager;
    private Integer code;
    private String message;
    private String data;

    @Before
    public void setUp() {
        // Clears the static singleton so each test starts from a new manager with only the
        // listener set below.
        MocamOpenPayManager.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = MocamOpenPayManager.getInstance();
        // Keeps only the last callback; code stays null when the listener is never called, which
        // the tests use to check that nothing was reported.
        manager.setMocamOpenPayListener((code, message, data) -> {
            this.code = code;
            this.message = message;
            this.data = data;
        });
    }

    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only the activities
     * started since the last call, or null if there are none.
     */
    private Intent startedIntent() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void supportedWalletStartsTheSdkEntryWithThePaymentExtras() {
        // 140408000 is the lowest accepted version for this package; the next test shows that
        // 140407999 is rejected with -3.
        install("com.cmcc.wallet", 140408000);

        manager.pay(activity, "S1", "13800000000", "extra");

        Intent intent = startedIntent();
        assertEquals("com.cmcc.wallet", intent.getComponent().getPackageName());
        assertEquals("com.cmcc.wallet.mocam.activity.MocamSDKEntry", intent.getComponent().getClassName());
        // sdkId 2, version name "1.1" and version code 160110 are fixed values that the manager
        // puts on every launch.
        assertEquals(2, intent.getIntExtra("sdkId", 0));
        assertEquals("S1", intent.getStringExtra("orderSession"));
        assertEquals("1.1", intent.getStringExtra("sdkVersionName"));
        assertEquals(160110, intent.getIntExtra("sdkVersionCode", 0));
        assertEquals(activity.getPackageName(), intent.getStringExtra("packageName"));
        assertEquals("13800000000", intent.getStringExtra("account"));
        assertEquals("extra", intent.getStringExtra("data"));
        // A successful launch does not call the listener.
        assertNull(code);
    }

    @Test
    public void missingOrOldWalletReportsAnErrorWithTheWebCheckout() throws Exception {
        // Three-argument overload with no wallet installed, which gives code -2.
        manager.pay(activity, "S1", "13800000000");
        assertEquals(Integer.valueOf(-2), code);
        assertEquals("和包未安装！", message);
        // data is a JSON object whose url is the web checkout address built from the session id
        // S1.
        assertEquals(WEB_CHECKOUT, new JSONObject(data).getString("url"));

        install("com.cmcc.wallet", 140407999);
        manager.pay(activity, "S1", "13800000000");
        assertEquals(Integer.valueOf(-3), code);
        assertEquals("和包版本不支持，请更新和包！", message);
        assertEquals(WEB_CHECKOUT, new JSONObject(data).getString("url"));
        // Neither failure started an activity.
        assertNull(startedIntent());
    }

    @Test
    public void newWalletPackageIsUsedAloneAndWinsOverTheOld() {
        // Version 1 is accepted for the newer package, so no minimum version is applied to it.
        install("com.cmcc.hebao", 1);
        manager.pay(activity, "S1", "13800000000");
        assertEquals("com.cmcc.hebao", startedIntent().getComponent().getPackageName());

        install("com.cmcc.wallet", 140408000);
        manager.pay(activity, "S1", "13800000000");
        Intent intent = startedIntent();
        assertEquals("com.cmcc.hebao", intent.getComponent().getPackageName());
        // Even when the newer package is launched, the target class name stays the MocamSDKEntry
        // class under the older package's namespace.
        assertEquals("com.cmcc.wallet.mocam.activity.MocamSDKEntry", intent.getComponent().getClassName());

        install("com.cmcc.wallet", 140407999);
        manager.pay(activity, "S1", "13800000000");
        // An older wallet below the minimum version causes no -3 error, because the newer package
        // is still chosen.
        assertEquals("com.cmcc.hebao", startedIntent().getComponent().getPackageName());
        assertNull(code);
    }

    @Test
    public void payWithoutListenerStartsAndReportsNothing() {
        // Clears the instance again after setUp, so this fresh manager has no listener; pay then
        // neither launches the wallet nor reports anything, even though a supported version is
        // installed.
        MocamOpenPayManager.instance = null;
        install("com.cmcc.wallet", 140408000);

        MocamOpenPayManager.getInstance().pay(activity, "S1", "13800000000");

        assertNull(startedIntent());
        assertNull(code);
    }
}
