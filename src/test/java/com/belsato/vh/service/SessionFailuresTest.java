/*
 * Exercises three ways the hub session fails and what each leaves behind. A sign-in with an empty
 * code must broadcast FAILURE and persist no hub id. A network service started with no active
 * network must enable ConnectivityChangeReceiver and, once connectivity returns, disable it again
 * and reconnect to the hub server. A server address that cannot be reached must leave an alarm
 * that restarts NetworkService. Each test polls with HubTestSupport.await and a time limit rather
 * than relying on a callback order.
 */
package com.belsato.vh.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.belsato.vh.HubTestSupport;
import com.belsato.vh.content.BroadcastNotifier;
import com.belsato.vh.receiver.ConnectivityChangeReceiver;
import com.belsato.vh.utility.PersistenceUtil;
import com.calberel.connector.qcl.sdk.QualcommSDKUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import stubserver.hub.HubServer;

/** How the hub's session fails: a refused sign-in, no network, an unreachable server. */
@RunWith(RobolectricTestRunner.class)
public class SessionFailuresTest extends HubTestSupport {

    @Test
    public void signInWithoutACodeIsReportedFailed() {
        Application app = RuntimeEnvironment.getApplication();
        // This test starts the server itself instead of calling HubTestSupport.signIn, because its
        // sign-in has to go through QualcommSDKUtil.authenticate with an empty code.
        String server = HubServer.start();
        PersistenceUtil.setAuthServer(app, server);
        // Each test in this class uses its own ANDROID_ID string, so each appears to the server as
        // a different device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "mcd-refused");
        List<Integer> results = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The default of -1 keeps a broadcast without the extra distinct from any real
                // result.
                results.add(intent.getIntExtra(BroadcastNotifier.EXTRA_AUTH_RESULT, -1));
            }
        }, new IntentFilter(BroadcastNotifier.ACTION_AUTH_RESULT_RECEIVED));
        QualcommSDKUtil.authenticate(app, "app-1", "");
        HubTestSupport.await("sign-in result", () -> !results.isEmpty(), 20);
        // The first result must be FAILURE, and no hub id may be persisted after a refused
        // sign-in.
        assertEquals(NetworkService.FAILURE, (int) results.get(0));
        assertNull(PersistenceUtil.getVhId(app));
    }

    @Test
    public void withoutNetworkTheHubWaitsForConnectivityAndThenCallsHome() {
        Application app = RuntimeEnvironment.getApplication();
        HubServer.Hub hub = HubTestSupport.signIn(app, "mcd-offline");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored once the offline wait has been observed.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The running session is stopped before the network is cleared, so start below begins in
        // the offline state.
        NetworkService.stopNetwork(app);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NetworkService.start(app);
        ComponentName receiver = new ComponentName(app, ConnectivityChangeReceiver.class);
        // The receiver becoming enabled is the sign that the service is waiting for a connectivity
        // change.
        HubTestSupport.await("waiting for connectivity", () -> app.getPackageManager().getComponentEnabledSetting(receiver)
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 20);

        // the app, in front, hears the change too
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The app's splash screen class is set as the top activity of the single running task.
        task.topActivity = new ComponentName(app, "com.calberel.customui.activity.SplashActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The broadcast carries the restored network; after handling it the receiver must disable
        // itself and the session must reconnect.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, online));
        HubTestSupport.await("receiver done", () -> app.getPackageManager().getComponentEnabledSetting(receiver)
                == PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 20);
        // hub.isConnected turning true shows that the service called the server again.
        HubTestSupport.await("session again", () -> hub.isConnected(), 20);
    }

    @Test
    public void unreachableServerIsRetriedLater() {
        Application app = RuntimeEnvironment.getApplication();
        HubTestSupport.signIn(app, "mcd-unreachable");
        // The session is stopped and pending service work is run before the server address is
        // replaced, so the new address only takes effect on the next start.
        NetworkService.stopNetwork(app);
        HubTestSupport.runServices();
        // Nothing is expected to listen on localhost port 1, so the connection attempt fails.
        PersistenceUtil.setVhServer(app, "localhost:1");
        NetworkService.start(app);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Waits up to 30, longer than the other waits in this class.
        HubTestSupport.await("retry alarm", () -> retryAlarm(alarms) != null, 30);
        assertNotNull(retryAlarm(alarms));
    }

    /** The alarm that starts the network service with no action. */
    private static ShadowAlarmManager.ScheduledAlarm retryAlarm(AlarmManager alarms) {
        // Only an explicit intent for NetworkService with a null action counts, so alarms for
        // other components or for NetworkService actions are skipped; the first match is returned,
        // or null if none matches.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(NetworkService.class.getName())
                    && intent.getAction() == null) {
                return alarm;
            }
        }
        return null;
    }
}
