/*
 * Drives MainActivity's settings screen in Robolectric. setUp writes the static sets, workTime and
 * restTime, open builds the activity, and tap and hold press its buttons through the views' own
 * click and touch handling. Asserts read both the shown text and the statics, so each check covers
 * the screen and the stored value.
 */
package com.ralrenex.simpleintervaltimer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // These values are static and outlive a test, so each test starts again from 5 sets, 60 s
        // work and 30 s rest.
        MainActivity.sets = 5;
        MainActivity.workTime = 60;
        MainActivity.restTime = 30;
    }

    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
    }

    private void hold(int id, long millis) {
        View button = activity.findViewById(id);
        // The down, then idling the main looper for millis on the fake clock, lets the long-press
        // timeout fire and the repeating steps run; the up then removes the repeat.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        button.dispatchTouchEvent(MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void opensWithTheDefaultSettings() {
        open();
        assertEquals("5", text(R.id.textViewSets));
        assertEquals("01:00", text(R.id.textViewWork));
        assertEquals("00:30", text(R.id.textViewRest));
    }

    @Test
    public void setsStepByOneAndStayWithinOneTo99() {
        open();
        tap(R.id.buttonImg2, 1);
        assertEquals("6", text(R.id.textViewSets));
        tap(R.id.buttonImg1, 1);
        assertEquals("5", text(R.id.textViewSets));
        // Six steps down from 5 would give -1; the lower limit holds it at 1.
        tap(R.id.buttonImg1, 6);
        assertEquals("1", text(R.id.textViewSets));
        // Held past the handler's own range of 0..60, every step still reaches MainActivity's limit.
        hold(R.id.buttonImg2, 15000);
        assertEquals("99", text(R.id.textViewSets));
        assertEquals(99, MainActivity.sets);
    }

    @Test
    public void holdingWorkUpRepeatsUntilReleased() {
        open();
        tap(R.id.buttonImg4, 1);
        assertEquals("01:01", text(R.id.textViewWork));
        hold(R.id.buttonImg4, 2000);
        // Starting from 61, more than 60 steps within 2 s show that the hold kept repeating.
        assertTrue(MainActivity.workTime > 61 + 60);
        String released = text(R.id.textViewWork);
        // Two more seconds idle after the release with no change show that the ACTION_UP removed
        // the repeat.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(released, text(R.id.textViewWork));
    }

    @Test
    public void workStaysWithinOneSecondAnd999Minutes() {
        MainActivity.workTime = 59939;
        open();
        // 59939 + 2 would be 59941; the value stops at 59940, which is 999 × 60 and so shows as
        // 999:00.
        tap(R.id.buttonImg4, 2);
        assertEquals("999:00", text(R.id.textViewWork));
        assertEquals(59940, MainActivity.workTime);
        MainActivity.workTime = 2;
        // Three steps down from 2 would give -1; the limit keeps 1, shown as 00:01.
        tap(R.id.buttonImg3, 3);
        assertEquals(1, MainActivity.workTime);
        assertEquals("00:01", text(R.id.textViewWork));
    }

    @Test
    public void restStepsByOneWithinOneSecondAnd999Minutes() {
        open();
        tap(R.id.buttonImg5, 1);
        assertEquals("00:29", text(R.id.textViewRest));
        // Two seconds of holding from 29 reach the floor of 1 and stop there.
        hold(R.id.buttonImg5, 2000);
        assertEquals("00:01", text(R.id.textViewRest));
        MainActivity.restTime = 59939;
        tap(R.id.buttonImg6, 2);
        assertEquals("999:00", text(R.id.textViewRest));
    }

    @Test
    public void goOpensTheTimerAndBackClosesTheApp() {
        open();
        activity.findViewById(R.id.imageButton).performClick();
        assertEquals(TimerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
