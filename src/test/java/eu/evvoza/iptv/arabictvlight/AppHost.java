package eu.evvoza.iptv.arabictvlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.MiddlewareStub;

/**
 * The host's part under Robolectric: the middleware stand-in on this machine, the IntentServices
 * that the app starts, and the main looper that Volley and the receivers deliver on.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Starts a fresh middleware stand-in on a free port and points the app's setting at it. */
    public static MiddlewareStub startMiddleware() throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        MiddlewareStub stub = MiddlewareStub.start(port);
        System.setProperty("middleware.url", "http://localhost:" + port + "/");
        return stub;
    }

    /** Runs every IntentService that has been started since the last call. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<?> service = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(service)) {
                Robolectric.buildIntentService((Class<IntentService>) service, intent).create().handleIntent();
            }
        }
    }

    /** Runs started services and idles the main looper until the condition holds (at most 10 s). */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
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
}
