package it.taldelix.ilmagazine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import it.taldelix.ilmagazine.persistence.ApplicationOpenHelper;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: each test is a new process of the app (Robolectric creates
 * MainApplication anew), so the process-wide state starts again: the one-instance count of the
 * database helper and the current activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void startNewProcess() throws Exception {
        Field count = ApplicationOpenHelper.class.getDeclaredField("_instanceCount");
        count.setAccessible(true);
        ((AtomicInteger) count.get(null)).set(0);
        MainApplication.setCurrentActivity(null);
    }

    protected static <T> T get(Class<T> type) {
        return MainApplication.getApplication().getApplicationGraph().get(type);
    }

    /**
     * Runs the UI thread's queue until the condition holds; fails after ten seconds.
     */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
