package com.norviza.clubprogram.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Lets the app's background threads and the backend stand-in answer: runs the main looper, its
 * clock moving on so that frames are drawn, until the condition holds (15 s at most, for a loaded machine).
 */
public class Wait {

    public static boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /**
     * As a person waits for a screen to load: until the app has no request in flight, then its
     * answers reach the main looper.
     */
    public static void forRequests() {
        try {
            java.lang.reflect.Field field = app.network.ApiServiceFactory.class.getDeclaredField("httpClient");
            field.setAccessible(true);
            okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) field.get(null);
            until(() -> client == null || client.dispatcher().runningCallsCount() == 0);
            Thread.sleep(50);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
