/*
 * Test helpers that reset the app's process-wide singletons, start a MiddlewareStub on a free
 * port, point the app at it, and then drive the app under Robolectric. A test calls
 * startMiddleware or a variant first, then startApp. startApp builds MainFragmentActivity and
 * waits in await until start-up ends. Started services are only recorded, so await runs them by
 * hand in turns with idling the main looper. Volley responses and ResultReceiver callbacks arrive
 * only while the looper is idled.
 */
package eu.evvoza.iptv.arabictvlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;

import com.android.volley.RequestQueue;

import eu.evvoza.iptv.arabictvlight.data.DatabaseHelper;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.MiddlewareStub;

/**
 * The host's part under Robolectric: the middleware stand-in on this machine, the IntentServices
 * that the app starts, and the main looper that Volley and the receivers deliver on.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * Starts a fresh middleware stand-in on a free port and points the app's setting at it. Each
     * test is a new process for the app: the singletons that an earlier test left are dropped.
     */
    public static MiddlewareStub startMiddleware() throws Exception {
        // The previous test's queue is stopped first, so its dispatcher threads cannot deliver
        // into this test; the field is private, hence reflection.
        Field queue = SingletonFetchAPI.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        if (queue.get(SingletonFetchAPI.getInstance()) != null) {
            ((RequestQueue) queue.get(SingletonFetchAPI.getInstance())).stop();
        }
        // With the statics nulled, the next getInstance calls build fresh objects, as a new
        // process would.
        clearStatic(SingletonFetchAPI.class, "instance");
        clearStatic(DatabaseHelper.class, "instance");
        // FileProvider keeps the folders it resolved, and each test has folders of its own
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Port 0 lets the OS choose a free port; the socket is closed so the MiddlewareStub can
        // bind that same port.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        MiddlewareStub stub = MiddlewareStub.start(port);
        System.setProperty("middleware.url", "http://localhost:" + port + "/");
        return stub;
    }

    /**
     * Like startMiddleware, on a copy of stubs/middleware.json with each (text, new text) pair
     * replaced, e.g. to change which account answers to the credentials the app sends.
     */
    public static MiddlewareStub startMiddlewareWith(String... replacements) throws Exception {
        String data = new String(Files.readAllBytes(Paths.get("stubs/middleware.json")), StandardCharsets.UTF_8);
        // Arguments are taken in pairs, and later pairs see earlier results: ("a", "b", "c", "d")
        // turns a into b, then c into d. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < replacements.length; i += 2) {
            data = data.replace(replacements[i], replacements[i + 1]);
        }
        Path file = Files.createTempFile("middleware", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, data.getBytes(StandardCharsets.UTF_8));
        // Cleared in finally, even when starting fails, so the property does not carry over into
        // the next test.
        System.setProperty("middleware.data", file.toString());
        try {
            return startMiddleware();
        } finally {
            System.clearProperty("middleware.data");
        }
    }

    /**
     * startMiddleware with the inactive account answering to the credentials that the app sends:
     * it logs in with "username"/"password" whatever the settings say.
     */
    public static MiddlewareStub startMiddlewareWithInactiveLogin() throws Exception {
        // Order matters. The account named username is first renamed active. Then the expired
        // account takes the name username, and expired-pass becomes password. Reversing the first
        // two pairs would rename the expired account to username and then straight on to active.
        return startMiddlewareWith("\"username\": \"username\"", "\"username\": \"active\"",
                "\"username\": \"expired\"", "\"username\": \"username\"", "\"expired-pass\"", "\"password\"");
    }

    private static void clearStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Opens the app as its launcher does and waits until its start-up sync has finished. */
    public static MainFragmentActivity startApp() throws Exception {
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // The loading dialog closes with the EPG; an active account's channels may still be on the way
        if (!await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing()
                && (!"200".equals(SingletonFetchAPI.getInstance().getAccountStatus())
                        || DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getChannelCount() > 0))) {
            throw new AssertionError("the start-up sync did not finish");
        }
        return activity;
    }

    /** Presses the main menu's button with that label as a user does. */
    public static void pressMenuButton(Activity main, int label) {
        ArrayList<View> views = new ArrayList<View>();
        main.getWindow().getDecorView().findViewsWithText(views, main.getString(label), View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (view instanceof Button) {
                view.performClick();
                return;
            }
        }
    }

    /**
     * Presses the main menu's button with that label and builds the screen from the intent that it
     * started; fails when it started no intent for that screen.
     */
    public static <T extends Activity> ActivityController<T> openFromMainMenu(Activity main, int label, Class<T> screen) {
        // Cleared first, so getNextStartedActivity sees only what this press started, not an
        // intent left over from start-up.
        shadowOf(main).clearNextStartedActivities();
        pressMenuButton(main, label);
        Intent started = shadowOf(main).getNextStartedActivity();
        if (started == null || !started.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("the button started " + started);
        }
        // Built but not created; the caller drives the lifecycle.
        return Robolectric.buildActivity(screen, started);
    }

    /** Runs every IntentService that has been started since the last call. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        // Loops until none remain, so a service started from another's handleIntent also runs in
        // the same call. Other kinds of service are taken off the queue and dropped.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<?> service = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(service)) {
                Robolectric.buildIntentService((Class<IntentService>) service, intent).create().handleIntent();
            }
        }
    }

    /** Runs started services and idles the main looper until the condition holds (at most 30 s). */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        // A round is services, looper, check, then a 20 ms pause, so there are at most about 30000
        // / 20 = 1500 rounds before false is returned.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** How many runnables written in the given classes wait on the main looper, due now or later. */
    public static int pendingRunnables(Class<?>... owners) {
        int count = 0;
        // Walks MessageQueue's private list from its head through the next links, so messages due
        // later are counted too.
        Message message = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        for (; message != null; message = ReflectionHelpers.getField(message, "next")) {
            Runnable callback = message.getCallback();
            // Only callbacks whose class is nested in one of the owners are counted; a top-level
            // class has no enclosing class and never matches.
            if (callback != null && Arrays.asList(owners).contains(callback.getClass().getEnclosingClass())) {
                count++;
            }
        }
        return count;
    }
}
