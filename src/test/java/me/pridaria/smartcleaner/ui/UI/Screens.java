package me.pridaria.smartcleaner.ui.UI;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.ui.Controls.ContentViewStack;
import me.pridaria.smartcleaner.ui.view.ViewAnimationController;
import me.pridaria.smartcleaner.ui.view.ViewType;

/**
 * Test helper: what the screen tests read and do on MainActivity's screens.
 */
final class Screens {

    private Screens() {
    }

    /** The screen the content stack shows. */
    static ViewType screen(Activity activity) {
        // The selected child of the stack is a ViewAnimationController that carries its screen's
        // type.
        ContentViewStack stack = (ContentViewStack) activity.findViewById(R.id.home_view).getParent();
        return ((ViewAnimationController) stack.getSelectedView()).getViewFlag();
    }

    /** Lets the main thread and its clock run, while the background work goes on, until the condition holds. */
    static void runUntil(Activity activity, Callable<Boolean> condition) throws Exception {
        // A 30 s wall-clock limit. The assertion below then fails with the screen reached.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            // Advances the main looper's fake clock by 50 ms so timed steps run. The real sleep
            // gives background threads time, since they do not follow that clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertTrue("in time, on " + screen(activity), condition.call());
    }

    /** Taps one of the home screen's arcs: 0 the storage one at the top, 1 the memory one. */
    static void tapHomeArc(Activity activity, int index) {
        ViewGroup arcs = (ViewGroup) activity.findViewById(R.id.home_progress_view);
        List<View> buttons = new ArrayList<>();
        // Only Button children count, so the index numbers the arcs and skips the stack's other
        // children.
        for (int i = 0; i < arcs.getChildCount(); i++) {
            if (arcs.getChildAt(i) instanceof Button)
                buttons.add(arcs.getChildAt(i));
        }
        buttons.get(index).performClick();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
