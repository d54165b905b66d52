/*
 * Base for the app tests. It runs them with Robolectric, resets the process-wide Parse and Glide
 * state after each test, and offers the two waits the tests build on. waitFor repeatedly idles the
 * main looper and polls a condition. next uses it to catch the intent an activity starts and
 * builds the target activity from that intent, so screen changes are followed as the app makes
 * them.
 */
package br.com.ixnorio.primespotcity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.parse.Parse;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app against the backend stand-in: the app's @Background work runs
 * on real threads and posts back to the main looper, so waiting means idling the looper until the
 * condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

    /**
     * Robolectric makes a new application for each test in the same process, while Parse may be set
     * up once per process: each test drops its set-up for the next one.
     */
    @After
    public void resetParse() throws Exception {
        // the offline command queue, which Parse starts in the background, is waited for and left
        // out: it cannot be destroyed before it has started
        final Field queue = Parse.class.getDeclaredField("eventuallyQueue");
        // The field is private, so it is opened before it is read and cleared.
        queue.setAccessible(true);
        // Returns once the field is non-null, that is, once Parse has created the queue.
        waitFor(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return queue.get(null);
            }
        });
        queue.set(null, null);
        Method destroy = Parse.class.getDeclaredMethod("destroy");
        destroy.setAccessible(true);
        // destroy is not public and is called by reflection. Afterwards the next test's
        // application can set Parse up again.
        destroy.invoke(null);
    }

    /**
     * Glide, too, is kept per process: a load that a test leaves running would post its result to
     * that test's looper, which is then cleared, and a later load of the same image would wait for
     * it for ever. Each test gets a new Glide.
     */
    @After
    public void resetGlide() throws Exception {
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        // Runs after every test, so the next use of Glide builds a new instance.
        tearDown.invoke(null);
    }

    /** Idles the main looper until the condition gives a non-null, non-false value (10 s at most). */
    public static <T> T waitFor(Callable<T> condition) {
        // The deadline uses wall-clock time, so time spent in background threads and sleeps counts
        // as well as looper time.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs everything due on the main looper now, including results that background
            // threads have posted since the last round.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                T value = condition.call();
                // A Boolean false counts as not ready, like null, so callers can pass either a
                // check or a lookup. The found value is returned, so a lookup needs no second
                // call.
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
                // The sleep gives background threads time to post before the next idle.
                Thread.sleep(20);
            } catch (Exception e) {
                // An exception from the condition fails the test at once instead of being retried.
                throw new AssertionError(e);
            }
        }
        // fail throws AssertionError, so null is never actually returned.
        fail("condition not met in time");
        return null;
    }

    /** Waits for the activity to start another one, and starts that one as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(final Activity from) {
        Intent intent = waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(from).getNextStartedActivity();
            }
        });
        try {
            // The class comes from the started intent's explicit component, so an intent without
            // one throws here. The cast is unchecked, so a wrong T fails only where the caller
            // uses the result.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start and resume with the same intent the
            // app sent.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
