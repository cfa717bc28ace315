package com.belsato.vh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import org.junit.After;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;
import org.robolectric.util.ReflectionHelpers;

import android.provider.Settings;

import com.belsato.vh.content.ConfigManager;
import com.belsato.vh.messaging.CommandResponseUploader;
import com.belsato.vh.service.ActivationService;
import com.belsato.vh.service.BondingService;
import com.belsato.vh.service.ListeningService;
import com.belsato.vh.service.NetworkService;
import com.belsato.vh.utility.PersistenceUtil;
import com.calberel.connector.qcl.sdk.QualcommSDKUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.hub.HubServer;

/**
 * Robolectric records the services the app starts and stops: this runs them as Android would, one
 * instance a class that gets each start command, destroyed when stopped. Tests that run them extend
 * this class, so that they end with the test.
 */
public class HubTestSupport {

    private static Application app;
    private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private static final Map<ServiceController<? extends Service>, Integer> lastStart = new HashMap<>();
    private static final Set<String> started = new HashSet<>();
    private static int startId;

    protected HubTestSupport() {
    }

    @After
    public void endTestServices() {
        endServices();
    }

    /**
     * Ends the services of the test, the sensor services as the hub stops them, and waits for the
     * threads of their work: left running, they reach the next test's app, its content provider
     * (which Robolectric creates for the app current at the first query) and the hub's statics.
     */
    public static synchronized void endServices() {
        if (app == null) {
            return;
        }
        ListeningService.stop(app);
        List<Thread> threads = new ArrayList<>();
        for (String session : new String[] { "pollThread", "sendThread", "serviceThread", "callbackThread" }) {
            threads.add(ReflectionHelpers.getStaticField(NetworkService.class, session));
        }
        for (ServiceController<? extends Service> controller : running.values()) {
            if (controller.get() instanceof IntentService) {
                threads.add(ReflectionHelpers.<Looper>getField(controller.get(), "mServiceLooper").getThread());
            }
            controller.destroy();
        }
        // the read and send loops of sessions that ended earlier in the test, whose fields the
        // service cleared: each ends its session, and a late end would close the next test's
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(NetworkService.class.getName() + "$")) {
                    threads.add(thread.getKey());
                    break;
                }
            }
        }
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        try {
            for (Thread thread : threads) {
                if (thread != null) {
                    thread.join(20000);
                }
            }
            for (long end = System.currentTimeMillis() + 10000; tasks.getActiveCount() > 0 && System.currentTimeMillis() < end; ) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // the schedules, the retry alarm and the pending command responses went with the test's
        // app, as the hub's statics go with its process (an activation still running when the test
        // ended may have set them)
        BondingService.cancelRepeating(app);
        ReflectionHelpers.setStaticField(ListeningService.class, "running", false);
        ReflectionHelpers.setStaticField(ActivationService.class, "hubRunning", false);
        ReflectionHelpers.setStaticField(ActivationService.class, "hubStopped", false);
        ReflectionHelpers.setStaticField(NetworkService.class, "sServerCommAlarmSet", false);
        ReflectionHelpers.setStaticField(CommandResponseUploader.class, "instance", null);
        app = null;
        running.clear();
        lastStart.clear();
        started.clear();
    }

    @SuppressWarnings("unchecked")
    public static synchronized void runServices() {
        Application current = RuntimeEnvironment.getApplication();
        if (current != app) {
            // a test that does not extend this class ends its services when the next one starts
            endServices();
            app = current;
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            started.add(name);
            ServiceController<? extends Service> controller = running.get(name);
            if (controller != null && stoppedItself(controller)) {
                // it stopped before this start: Android gives the start to a new instance
                running.remove(name).destroy();
                controller = null;
            }
            if (controller == null) {
                try {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                running.put(name, controller);
            }
            lastStart.put(controller, ++startId);
            controller.withIntent(intent).startCommand(0, startId);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = running.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
        for (Iterator<ServiceController<? extends Service>> it = running.values().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> controller = it.next();
            if (stoppedItself(controller)) {
                it.remove();
                controller.destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whether the service stopped itself as Android counts it: stopSelf(), or stopSelf(id) with
     * the id of its latest start (an IntentService calls it after each intent, also while later
     * intents wait).
     */
    private static boolean stoppedItself(ServiceController<? extends Service> controller) {
        ShadowService service = shadowOf(controller.get());
        int last = lastStart.get(controller);
        return service.isStoppedBySelf() && (service.getStopSelfId() == last || service.getStopSelfResultId() == last
                || service.getStopSelfId() == 0 && service.getStopSelfResultId() == 0);
    }

    /**
     * Whether the app started a service of the class in this test.
     */
    public static synchronized boolean started(Class<? extends Service> type) {
        return started.contains(type.getName());
    }

    /**
     * The running instance of a service class, or null.
     */
    public static synchronized <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = running.get(type.getName());
        return controller == null ? null : type.cast(controller.get());
    }

    /**
     * Waits for the condition, running the started services and the main looper meanwhile.
     */
    public static void await(String what, BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            runServices();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting: " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Points the hub at the server stand-in, signs it in as the app does and waits for the
     * server's configuration; gives the hub as the server holds it.
     */
    public static HubServer.Hub signIn(Application app, String deviceId) {
        String server = HubServer.start();
        PersistenceUtil.setAuthServer(app, server);
        PersistenceUtil.setVhServer(app, server);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        QualcommSDKUtil.authenticate(app, "app-1", "code-1");
        await("sign-in", () -> PersistenceUtil.getVhId(app) != null, 30);
        await("configuration", new ConfigManager(app)::isHubInitialized, 30);
        return HubServer.hub(PersistenceUtil.getVhId(app));
    }
}
