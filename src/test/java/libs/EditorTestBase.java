/*
 * Holds shared helpers for the editor tests: activity is the screen from the latest launch, and
 * the other helpers click, pick, touch and wait on it, driving the main looper by hand.
 */
package libs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.seldarex.montajes.MainActivity;
import com.seldarex.montajes.R;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Runs MainActivity as a user does: launched, clicked, touched and fed results. */
@RunWith(RobolectricTestRunner.class)
public abstract class EditorTestBase {

    SelectPhoto activity;

    SelectPhoto launch() {
        // setup() takes the activity through create, start, post-create, resume and visible.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        // Each click waits 400 ms so the menu animations it starts have finished before the test
        // reads the views.
        idleFor(400);
    }

    /** Lets the menu animations and timers run for this many milliseconds. */
    static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void pickInGrid(int position) {
        GridView grid = activity.findViewById(R.id.gridView1);
        // No child view is passed, and the position doubles as the item id.
        grid.performItemClick(null, position, position);
        idleFor(400);
    }

    static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0, with a single pointer, and the event is
        // recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    PhotoSortrView panel(int id) {
        return activity.findViewById(id);
    }
}
