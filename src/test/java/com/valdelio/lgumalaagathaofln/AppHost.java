package com.valdelio.lgumalaagathaofln;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/**
 * Plays the host's part under Robolectric: runs each service intent the app started, on this
 * thread, and the main looper after it, until no intent is left.
 */
final class AppHost {
    private AppHost() {
    }

    static int runStartedServices() throws Exception {
        int count = 0;
        // Queued main-looper work runs first, since it may start services.
        shadowOf(Looper.getMainLooper()).idle();
        // Each run may start more services, so the loop ends only when none is queued; count is
        // how many ran.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; count++) {
            run(intent);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return count;
    }

    /** Runs one service intent on a new instance of its service. */
    static void run(Intent intent) throws Exception {
        Class<? extends IntentService> type = Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
        IntentService service = Robolectric.buildService(type).create().get();
        // getDeclaredMethod finds it only when the service class itself overrides onHandleIntent.
        Method onHandleIntent = type.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        onHandleIntent.invoke(service, intent);
    }
}
