/*
 * Robolectric tests of UPTsmAddon. The first test binds the singleton against the application with
 * a Binder registered for the service component. It then idles the main looper so the Handler
 * delivers connect and disconnect events to two listeners, and it checks the intent used to bind.
 * The second test calls the Handler callback directly with an unknown message code.
 */
package com.unionpay.tsmservice.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class UPTsmAddonTest {

    /**
     * Appends each event name to the list, so the tests can assert both the order and the count of
     * callbacks.
     */
    private static UPTsmConnectionListener recorder(List<String> events) {
        return new UPTsmConnectionListener() {
            @Override
            public void onTsmConnected() {
                events.add("connected");
            }

            @Override
            public void onTsmDisconnected() {
                events.add("disconnected");
            }
        };
    }

    @Test
    public void listenersHearTheServiceConnectAndDrop() {
        Application application = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApplication = shadowOf(application);
        ComponentName service = new ComponentName("com.unionpay.tsmservice.mi", "TsmService");
        // Stand-in for the TSM service app: Robolectric binds to this Binder.
        shadowApplication.setComponentNameAndServiceForBindService(service, new Binder());
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        UPTsmAddon addon = UPTsmAddon.getInstance(application);
        addon.addConnectionListener(recorder(first));
        addon.addConnectionListener(recorder(second));

        // A true result only means the bind was accepted; the connect message is queued and not
        // handled until the looper is idled.
        assertTrue(addon.bind());
        // Drains the main looper, which runs the Handler callback for message 0 and notifies both
        // listeners.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("connected"), first);
        assertEquals(List.of("connected"), second);
        // The intent passed to bindService is read back here to check its action and package.
        Intent bound = shadowApplication.getNextStartedService();
        assertEquals("com.unionpay.tsmservice.mi.action.TSM_SERVICE", bound.getAction());
        assertEquals("com.unionpay.tsmservice.mi", bound.getPackage());

        // Simulates the service dropping by calling the addon's own connection, which posts
        // message 1.
        shadowApplication.getBoundServiceConnections().get(0).onServiceDisconnected(service);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("connected", "disconnected"), first);
        assertEquals(List.of("connected", "disconnected"), second);
    }

    @Test
    public void otherMessagesAreLeftUnhandled() {
        // A null addon works here because handleMessage never reads that field; what = 2 reaches
        // the default branch, which returns false.
        assertFalse(new UPTsmAddon.ConnectionCallback(null).handleMessage(Message.obtain(null, 2)));
    }
}
