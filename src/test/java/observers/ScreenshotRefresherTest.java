/*
 * Checks that ScreenshotRefresher.refresh runs every callback registered against a live activity,
 * and that destroying an activity drops the callbacks registered with it while other activities'
 * callbacks keep running. Each callback bumps its own slot in runs, so the assertions can tell
 * which ones fired on each refresh.
 */
package observers;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotRefresherTest {
    /**
     * Slot i counts the runs of the callback that calls count(i); JUnit builds a new test instance
     * per test method, so every slot starts at zero.
     */
    private final int[] runs = new int[3];

    @Test
    public void refreshRunsEveryReloadUntilItsOwnerIsDestroyed() {
        ActivityController<Activity> plain = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ScreenshotRefresher.register(plain.get(), () -> count(0));
        ScreenshotRefresher.register(screen.get(), () -> count(1));
        // A second callback on the same activity shows that one owner can hold several, and that
        // both must go when it is destroyed.
        ScreenshotRefresher.register(screen.get(), () -> count(2));

        ScreenshotRefresher.refresh();
        assertEquals(1, runs[0]);
        assertEquals(1, runs[1]);
        assertEquals(1, runs[2]);

        // Taking the AppCompatActivity through pause, stop and destroy leaves only the plain
        // Activity's callback, which reaches two runs while slots 1 and 2 stay at one.
        screen.pause().stop().destroy();
        ScreenshotRefresher.refresh();
        assertEquals(2, runs[0]);
        assertEquals(1, runs[1]);
        assertEquals(1, runs[2]);
    }

    /**
     * Returns Unit.INSTANCE because each registered lambda has to give back a Kotlin Unit.
     */
    private Unit count(int i) {
        runs[i]++;
        return Unit.INSTANCE;
    }
}
