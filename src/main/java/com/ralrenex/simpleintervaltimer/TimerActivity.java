/*
 * Runs an interval workout screen: a get-ready countdown, then alternating work and rest
 * countdowns until the set count shared through MainActivity's static fields reaches zero, then a
 * completion view. Each phase builds a fresh CountDownTimer into the timer field, and each
 * onFinish beeps and starts the next phase, so control chains from get-ready to work to rest and
 * back. isWork, isRest and millisLeft record the running phase and its remaining time, which lets
 * the pause button cancel the timer and later rebuild one of the right kind. MainActivity.sets is
 * decremented as sets finish and is restored from totalSets when the screen is left.
 */
package com.ralrenex.simpleintervaltimer;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class TimerActivity extends AppCompatActivity {

    /**
     * Phase flags read by resumeTimer; both are false during get-ready and after the last rest.
     */
    boolean isWork = false;
    boolean isRest = false;
    /**
     * isActive is true while counting and false while paused; once isFinished is set, the action
     * button only shows a toast.
     */
    boolean isActive = true;
    boolean isFinished = false;
    /**
     * Captured when the activity is built, before any decrement of MainActivity.sets, so it keeps
     * the starting count for the set label and for restoring the shared counter.
     */
    final int totalSets = MainActivity.sets;

    TextView textViewTimer;
    TextView textViewState;
    TextView textViewSetsOf;

    ImageButton imageButtonPause;
    ImageButton exitButton;
    ImageButton resetButton;

    int currentSet = 1;
    /**
     * Written on every work or rest tick, but not during get-ready, so resumeTimer can restart
     * from the remaining time.
     */
    long millisLeft = 0;
    int secondsLeft = 0;

    MediaPlayer mediaPlayer;
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_timer);
        getSupportActionBar().hide();

        mediaPlayer = MediaPlayer.create(this, R.raw.beep);
        imageButtonPause = findViewById(R.id.imageButtonPause);
        // Buttons start off-screen by fixed offsets and later slide in with translationXBy of the
        // opposite amount.
        imageButtonPause.setTranslationX(2000); // анимация
        exitButton = findViewById(R.id.buttonExit);
        resetButton = findViewById(R.id.buttonReset);
        exitButton.setTranslationX(-1000);
        resetButton.setTranslationX(1000);

        textViewTimer = findViewById(R.id.textViewTimer);
        textViewState = findViewById(R.id.textViewState);
        textViewSetsOf = findViewById(R.id.textViewSetsOf);

        // Начинаем тренировку
        startGetReadyTimer();
    }

    /**
     * Whole seconds become minutes and seconds, for example 125 gives "02:05".
     */
    private String secondsToString(long seconds) {
        long mins = seconds / 60;
        long secs = seconds % 60;
        return String.format("%02d:%02d", mins, secs);
    }

    public void startWorkTimer() {

        isWork = true;
        textViewState.setTextColor(getResources().getColor(R.color.colorGreen));
        textViewState.setText("WORK");

        textViewSetsOf.setVisibility(View.VISIBLE);
        textViewSetsOf.setText(currentSet + " / " + totalSets);

        // One extra second makes the first tick show the full count: workTime 30 gives 31000 ms,
        // and 31000 / 1000 shows 00:30 instead of 00:29.
        int workMillis = MainActivity.workTime * 1000 + 1000;
        // Ticking every 250 ms keeps each change of displayed second within a quarter second.
        timer = new CountDownTimer(workMillis, 250) {
            @Override
            public void onTick(long millisUntilFinished) {
                millisLeft = millisUntilFinished;
                long seconds = millisUntilFinished / 1000;
                Log.i("tag", secondsToString(seconds));
                textViewTimer.setText(secondsToString(seconds));
            }

            @Override
            public void onFinish() {
                // The final tick can arrive before zero, so the display is set to 00:00 here.
                textViewTimer.setText(secondsToString(0));
                mediaPlayer.start();
                isWork = false;
                startRestTimer();
            }
        }.start();
    }

    public void startRestTimer() {
        isRest = true;
        textViewState.setTextColor(getResources().getColor(R.color.colorRed));
        textViewState.setText("REST");
        textViewSetsOf.setText(currentSet + " / " + totalSets);

        int restMillis = MainActivity.restTime * 1000 + 1000;
        timer = new CountDownTimer(restMillis, 250) {
            @Override
            public void onTick(long millisUntilFinished) {
                millisLeft = millisUntilFinished;
                long seconds = millisUntilFinished / 1000;
                Log.i("tag", "" + seconds);
                textViewTimer.setText(secondsToString(seconds));
            }

            @Override
            public void onFinish() {
                isRest = false;
                mediaPlayer.start();
                // A set counts as done only after its rest; currentSet feeds the "n / total"
                // label, while the shared counter picks between another work phase and completion,
                // e.g. with 3 sets it reaches 0 after the third rest.
                currentSet++;
                MainActivity.sets--;
                Log.i("We're done!", "No more countdown");

                if (MainActivity.sets > 0) {
                    startWorkTimer();
                } else {
                    startCongratulations();
                }
            }
        }.start();
    }

    public void startGetReadyTimer() {

        textViewState.setTextColor(getResources().getColor(R.color.colorYellow));
        // The set label stays hidden until startWorkTimer shows it.
        textViewSetsOf.setVisibility(View.INVISIBLE);

        textViewState.setText("GET READY");

        int getReadyMillis = MainActivity.getReadySec * 1000 + 1000;
        timer = new CountDownTimer(getReadyMillis, 250) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                Log.i("tag", secondsToString(seconds));
                textViewTimer.setText(secondsToString(seconds));
            }

            @Override
            public void onFinish() {
                mediaPlayer.start();
                startWorkTimer();
                // The pause button slides in only when work begins, undoing the 2000 offset from
                // onCreate.
                imageButtonPause.animate().translationXBy(-2000);
            }
        }.start();
    }

    public void startCongratulations() {

        textViewSetsOf.setVisibility(View.INVISIBLE);
        textViewState.setVisibility(View.INVISIBLE);
        exitButton.setVisibility(View.VISIBLE);
        // Exit and reset slide in by the opposite of their onCreate offsets.
        exitButton.animate().translationXBy(1000).setDuration(200);
        resetButton.setVisibility(View.VISIBLE);
        resetButton.animate().translationXBy(-1000).setDuration(200);
        // The timer text moves up to make room for the two buttons.
        textViewTimer.animate().translationYBy(-200);
        textViewTimer.setText("Complete!");
        isFinished = true;
        imageButtonPause.setImageResource(R.drawable.ic_sentiment_satisfied_black_24dp);
        Log.i("Tag", "Congratulations!");
    }

    public void actionClicked(View view) {
        if (isFinished) {
            Toast.makeText(this, "Hey!", Toast.LENGTH_SHORT).show();
        } else if (isActive) {
            isActive = false;
            imageButtonPause.setImageResource(R.drawable.ic_play_circle_outline_black_24dp);
            resetButton.setVisibility(View.VISIBLE);
            // Pausing slides the reset button in; resuming slides it back by the same amount,
            // keeping its offset balanced.
            resetButton.animate().setDuration(200).translationXBy(-1000);
            pauseTimer();
        } else {
            imageButtonPause.setImageResource(R.drawable.ic_pause_circle_outline_black_24dp);
            isActive = true;
            resetButton.setVisibility(View.INVISIBLE);
            resetButton.animate().setDuration(200).translationXBy(1000);
            resumeTimer();
        }
    }

    public void pauseTimer() {

        // Cancelling stops further ticks and onFinish; millisLeft keeps the value from the last
        // tick.
        timer.cancel();

    }

    public void resumeTimer() {
        if (isWork) {
            // Continues the work phase from the last recorded millisLeft, with the same transition
            // to rest as startWorkTimer.
            timer = new CountDownTimer(millisLeft, 250) {
                @Override
                public void onTick(long millisUntilFinished) {
                    millisLeft = millisUntilFinished;
                    long seconds = millisUntilFinished / 1000;
                    textViewTimer.setText(secondsToString(seconds));
                }

                @Override
                public void onFinish() {
                    isWork = false;
                    mediaPlayer.start();
                    Log.i("We're done!", "No more countdown");
                    startRestTimer();
                }
            }.start();
        } else if (isRest) {
            // Continues the rest phase from millisLeft, repeating the set accounting and
            // next-phase choice of startRestTimer.
            timer = new CountDownTimer(millisLeft, 250) {
                @Override
                public void onTick(long millisUntilFinished) {
                    millisLeft = millisUntilFinished;
                    long seconds = millisUntilFinished / 1000;
                    textViewTimer.setText(secondsToString(seconds));
                }

                @Override
                public void onFinish() {
                    isRest = false;
                    mediaPlayer.start();
                    currentSet++;
                    MainActivity.sets--;
                    Log.i("We're done!", "No more countdown");

                    if (MainActivity.sets > 0) {
                        startWorkTimer();
                    } else {
                        startCongratulations();
                    }
                }
            }.start();
        } else {
            // Reached only when neither phase flag is set, so no timer is started.
            Log.i("tag", "Something is wrong");
        }
    }

    @Override
    public void onBackPressed() {
        Log.i("tag", "BackPressed");
        // Restores the shared count so the next workout starts from the original number of sets.
        MainActivity.sets = totalSets;
        // The timer is cancelled before the player is released, so no later callback starts a
        // released player.
        timer.cancel();
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
        finish();
    }

    public void reset(View view) {
        MainActivity.sets = totalSets;
        Log.i("sets", MainActivity.sets + "");
        // Reset uses finish to return to the previous screen, while exit uses finishAffinity to
        // close this activity and those below it in the task that share its affinity.
        mediaPlayer.release();
        finish();
    }

    public void exit(View view) {
        MainActivity.sets = totalSets;
        mediaPlayer.release();
        finishAffinity();
    }
}
