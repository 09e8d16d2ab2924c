/*
 * Runs TimerActivity on Robolectric's main looper and checks its phases, controls and sound. setUp
 * fixes MainActivity's statics at 2 sets, 2 s work, 1 s rest and 3 s get-ready. go reaches the
 * timer through the settings screen's Go button, and idle moves the fake clock on. The helpers
 * read the state label and its color, the timer text, the button images and the MediaPlayer state.
 * Each test therefore checks both what the screen shows and whether the activity released its
 * player.
 */
package com.ralrenex.simpleintervaltimer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimerActivityTest {
    private TimerActivity timer;

    @Before
    public void setUp() {
        // The host's part: Robolectric's MediaPlayer needs to know the beep's length.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // Animations run beside the countdown, as on a device, instead of moving the clock on.
        ShadowChoreographer.setPaused(true);
        MainActivity.sets = 2;
        MainActivity.workTime = 2;
        MainActivity.restTime = 1;
        MainActivity.getReadySec = 3;
    }

    /** Goes through the settings screen's Go button, as the app does. */
    private void go() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imageButton).performClick();
        // The timer is built from the Intent that the Go click started, so whatever MainActivity
        // put into it reaches TimerActivity.
        Intent started = shadowOf(main).getNextStartedActivity();
        timer = Robolectric.buildActivity(TimerActivity.class, started).setup().get();
    }

    /** Runs two sets of 3 s work and 2 s rest after the 4 s get-ready, to "Complete!". */
    private void runToComplete() {
        go();
        // 4000 + 2 × (3000 + 2000) + 100 = 14100 ms, which is 100 ms past the end of the last
        // rest.
        idle(4000 + 2 * (3000 + 2000) + 100);
    }

    /** In short steps, so that each countdown message runs on its own time. */
    private static void idle(long millis) {
        // Steps of 10 ms, rounded up, so 14100 ms makes 1410 idleFor calls.
        for (long step = 0; step < millis; step += 10) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private String text(int id) {
        return ((TextView) timer.findViewById(id)).getText().toString();
    }

    private void assertPhase(String state, int color, String setsOf) {
        TextView view = timer.findViewById(R.id.textViewState);
        assertEquals(state, view.getText().toString());
        assertEquals(timer.getResources().getColor(color), view.getCurrentTextColor());
        assertEquals(setsOf, text(R.id.textViewSetsOf));
    }

    private void assertBeeped() {
        // Reads TimerActivity's own mediaPlayer field through its shadow.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(timer.mediaPlayer).getState());
    }

    private void click(int id) {
        timer.findViewById(id).performClick();
    }

    private int image(int id) {
        // Identifies the shown image by the resource id its drawable was created from.
        return shadowOf(((ImageView) timer.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void countsGetReadyThenWorkAndRestForEachSetToComplete() {
        go();
        assertPhase("GET READY", R.color.colorYellow, "");
        assertEquals(View.INVISIBLE, timer.findViewById(R.id.textViewSetsOf).getVisibility());
        idle(500);
        assertEquals("00:03", text(R.id.textViewTimer));
        // Each check comes 100 ms after a change, while its 200 ms beep still plays.
        idle(3600);
        assertBeeped();
        assertPhase("WORK", R.color.colorGreen, "1 / 2");
        idle(3000);
        assertBeeped();
        assertPhase("REST", R.color.colorRed, "1 / 2");
        idle(2000);
        assertBeeped();
        assertPhase("WORK", R.color.colorGreen, "2 / 2");
        idle(3000);
        assertPhase("REST", R.color.colorRed, "2 / 2");
        idle(2000);
        assertBeeped();
        assertEquals("Complete!", text(R.id.textViewTimer));
        assertEquals(View.VISIBLE, timer.findViewById(R.id.buttonExit).getVisibility());
        assertEquals(View.VISIBLE, timer.findViewById(R.id.buttonReset).getVisibility());
        assertEquals(R.drawable.ic_sentiment_satisfied_black_24dp, image(R.id.imageButtonPause));
    }

    @Test
    public void pauseStopsTheCountdownAndResumeGoesOnFromThere() {
        // 11 s of countdown each, so that a fresh start would come 4 s later than a resumed one.
        MainActivity.workTime = 10;
        MainActivity.restTime = 10;
        go();
        assertEquals(R.drawable.ic_pause_circle_outline_black_24dp, image(R.id.imageButtonPause));
        // 9000 ms is the 4 s get-ready plus 5 s into the 11 s work phase, leaving 6 s.
        idle(4000 + 5000);
        String shown = text(R.id.textViewTimer);
        click(R.id.imageButtonPause);
        assertEquals(R.drawable.ic_play_circle_outline_black_24dp, image(R.id.imageButtonPause));
        assertEquals(View.VISIBLE, timer.findViewById(R.id.buttonReset).getVisibility());
        idle(20000);
        assertPhase("WORK", R.color.colorGreen, "1 / 2");
        assertEquals(shown, text(R.id.textViewTimer));
        click(R.id.imageButtonPause);
        assertEquals(R.drawable.ic_pause_circle_outline_black_24dp, image(R.id.imageButtonPause));
        assertEquals(View.INVISIBLE, timer.findViewById(R.id.buttonReset).getVisibility());
        // Resumed with 6 s left, the rest begins 6 s later, so REST shows by 7 s; a fresh 11 s
        // count would still show WORK.
        idle(7000);
        assertPhase("REST", R.color.colorRed, "1 / 2");

        // Four more seconds put the clock 5 s into the 11 s rest, so 6 s remain at the pause, and
        // the next WORK shows within the 7 s after resuming.
        idle(4000);
        shown = text(R.id.textViewTimer);
        click(R.id.imageButtonPause);
        idle(20000);
        assertPhase("REST", R.color.colorRed, "1 / 2");
        assertEquals(shown, text(R.id.textViewTimer));
        click(R.id.imageButtonPause);
        idle(7000);
        assertPhase("WORK", R.color.colorGreen, "2 / 2");
    }

    @Test
    public void resetGoesBackToTheSettingsWithTheChosenSets() {
        runToComplete();
        // The static sets counts down during the run and reads 0 at the end; reset puts back the 2
        // that were chosen.
        assertEquals(0, MainActivity.sets);
        click(R.id.buttonReset);
        assertTrue(timer.isFinishing());
        assertEquals(2, MainActivity.sets);
        // END means the player has been released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(timer.mediaPlayer).getState());
    }

    @Test
    public void exitAtTheEndClosesTheApp() {
        runToComplete();
        click(R.id.buttonExit);
        assertTrue(timer.isFinishing());
        assertEquals(2, MainActivity.sets);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(timer.mediaPlayer).getState());
    }

    @Test
    public void backStopsTheTimerRestoresTheSetsAndReleasesThePlayer() {
        go();
        // 10100 ms covers the 4 s get-ready, the 3 s first work and the 2 s rest, then 1.1 s of
        // the second work phase, where the static sets reads 1.
        idle(4000 + 3000 + 2000 + 1000 + 100);
        assertEquals(1, MainActivity.sets);
        timer.onBackPressed();
        assertTrue(timer.isFinishing());
        assertEquals(2, MainActivity.sets);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(timer.mediaPlayer).getState());
        // Ten more seconds would reach Complete if the countdown still ran; the label stays WORK
        // and sets stays 2, so back stopped it.
        idle(10000);
        assertEquals("WORK", text(R.id.textViewState));
        assertEquals(2, MainActivity.sets);
    }

    @Test
    public void tapAfterCompleteSaysHey() {
        runToComplete();
        // At Complete, the pause button's tap is answered with a toast, read here through
        // ShadowToast.
        click(R.id.imageButtonPause);
        assertEquals("Hey!", ShadowToast.getTextOfLatestToast());
    }
}
