/*
 * Lets the user pick the number of sets and the work and rest times in seconds with up/down image
 * buttons, then opens TimerActivity. onCreate shows the starting values and builds three
 * CounterHandler objects with this activity as their listener, so button events come back through
 * onIncrement and onDecrement. Those callbacks tell the buttons apart by each button's integer
 * tag, change the shared static values within their limits and refresh the matching TextView
 * through secondsToString.
 */
package com.ralrenex.simpleintervaltimer;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity implements CounterHandler.CounterListener {
    /**
     * These are static, so the chosen values outlive this activity instance and are shared by
     * every instance in the process. Times are in seconds.
     */
    public static int sets = 5;
    public static int workTime = 60;
    public static int restTime = 30;
    public static int getReadySec = 3;
    TextView textViewSets, textViewWork, textViewRest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();

        textViewSets = findViewById(R.id.textViewSets);
        textViewWork = findViewById(R.id.textViewWork);
        textViewRest = findViewById(R.id.textViewRest);

        // The views are filled before any button event so the screen matches the static values.
        // For example, a workTime of 60 shows "01:00".
        textViewSets.setText(Integer.toString(sets));
        textViewWork.setText(this.secondsToString(workTime));
        textViewRest.setText(this.secondsToString(restTime));

        //Define all ImageButtons

        ImageButton setsDownButton = findViewById(R.id.buttonImg1);
        ImageButton setsUpButton = findViewById(R.id.buttonImg2);
        ImageButton workDownButton = findViewById(R.id.buttonImg3);
        ImageButton workUpButton = findViewById(R.id.buttonImg4);
        ImageButton restDownButton = findViewById(R.id.buttonImg5);
        ImageButton restUpButton = findViewById(R.id.buttonImg6);

        //Handle buttons events (onIncrement/onDecrement)

        CounterHandler setsHandler = new CounterHandler.Builder()
                .incrementalView(setsUpButton)
                .decrementalView(setsDownButton)
                .minRange(0)
                .maxRange(60)
                .isCycle(true)
                .counterDelay(100)
                .counterStep(1)
                .listener(this)
                .build();

        CounterHandler workHandler = new CounterHandler.Builder()
                .incrementalView(workUpButton)
                .decrementalView(workDownButton)
                .minRange(0)
                .maxRange(60)
                .isCycle(true)
                .counterDelay(15)
                .counterStep(1)
                .listener(this)
                .build();

        CounterHandler restHandler = new CounterHandler.Builder()
                .incrementalView(restUpButton)
                .decrementalView(restDownButton)
                .minRange(0)
                .maxRange(60)
                .isCycle(true)
                .counterDelay(15)
                .counterStep(1)
                .listener(this)
                .build();

    }

    // Start Timer activity  : Go button functionality here.
    public void startTimerActivity(View view){

        Intent goTimerActivity = new Intent(this, TimerActivity.class);
        startActivity(goTimerActivity);

        Log.i("Go button : ","This works !");


    }

    /**
     * Splits seconds into minutes and seconds, each padded to at least two digits. For example, 90
     * gives "01:30", and the 59940 cap gives "999:00", since minutes are not limited to two
     * digits.
     */
    private String secondsToString(int i) {
        return String.format("%02d:%02d", i / 60, i % 60);
    }

    //Increase values for sets, work and rest

    @Override
    public void onIncrement(View view, long count) {

        // The button's tag must be set and must parse as an integer. A tag of 1 selects sets, 2
        // selects work time, and any other value selects rest time. A missing or non-numeric tag
        // throws here.
        int incrementIndexer = Integer.parseInt(((ImageButton) view).getTag().toString());

        if (incrementIndexer == 1) { //Sets
            // Sets stop at 99, so pressing up at 99 leaves the value unchanged.
            if (sets>=99) {
                sets = 99;
                textViewSets.setText(Integer.toString(sets));
            }
            else {
                sets++;
                textViewSets.setText(Integer.toString(sets));
            }
        }
        else if (incrementIndexer == 2){ //Work

            // 59940 seconds is 999 whole minutes, shown as "999:00" by secondsToString.
            if(workTime>=59940) {
                workTime=59940;
            }
            else {
                workTime++;
                textViewWork.setText(secondsToString(workTime));
            }
        }
        else { // rest

            if(restTime>=59940) {
                restTime=59940;
                textViewRest.setText(secondsToString(restTime));
            }
            else {
                restTime++;
                textViewRest.setText(secondsToString(restTime));
            }
        }
    }

    //Decrease values for sets, work and rest

    @Override
    public void onDecrement(View view, long count) {

        // Uses the same tag scheme as onIncrement: 1 is sets, 2 is work, and anything else is
        // rest.
        int decrementIndexer = Integer.parseInt(((ImageButton) view).getTag().toString());

        if (decrementIndexer== 1) { //Sets

            // This button never takes sets below 1.
            if(sets<=1) {
                sets=1;
            }
            else {
                sets--;
                textViewSets.setText(Integer.toString(sets));
            }
        }


        else if (decrementIndexer== 2){ //Work

            if(workTime==1) {
                workTime=1; //prevent underflow
            }
            else {
                workTime--;
                textViewWork.setText(secondsToString(workTime));
            }
        }
        else { // Rest
            if(restTime==1) {
                restTime=1;
            }
            else {
                restTime--;
                textViewRest.setText(secondsToString(restTime));
            }
        }
    }


    //Handle back-button
    @Override
    public void onBackPressed() {
        Log.i("tag","BackPressed");

        // Finishes this activity and those below it in the task that share its affinity, rather
        // than only leaving this screen.
        finishAffinity();

    }
}
