package com.app.r_e_v.tv;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.StubBackend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the stand-in backend, fresh for each test, and waiting for the app's answers,
 * which arrive on background threads and reach the paused main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void startBackend() {
        StubBackend.start();
        StubBackend.reset();
    }

    /** Idles the main looper until the condition holds; fails after about 20 seconds. */
    public static void idleUntil(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the app to start the given activity and returns its intent. */
    public static Intent awaitStarted(final Class<?> activity) throws Exception {
        return awaitStarted(activity.getName());
    }

    /** Waits for the app to start an activity of that class name, or with that action. */
    public static Intent awaitStarted(final String classNameOrAction) throws Exception {
        final Intent[] found = new Intent[1];
        idleUntil(classNameOrAction + " to start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent;
                while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    if (classNameOrAction.equals(intent.getAction()) || (intent.getComponent() != null
                            && intent.getComponent().getClassName().equals(classNameOrAction))) {
                        found[0] = intent;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }
}
