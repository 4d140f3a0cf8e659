/*
 * Runs the main menu screen. It restores the sound flag and high score from shared preferences,
 * cycles the background hue, loads a banner ad and wires up the check box that toggles and saves
 * sound. A touch down and the following touch up are stored in static fields, and the static
 * direction tests read the resulting displacement to pick a swipe direction. Any recognised swipe
 * starts the gameplay screen with a matching slide transition, plays a tap sound when sound is on,
 * and finishes this activity.
 */
package prinerix.swipeswipe;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainMenu extends Activity {

    public static Boolean sound;
    public static Integer hiScore;
    public static CheckBox snd;
    /**
     * x1,y1 hold the touch-down point, x2,y2 the touch-up point, x,y their difference and dodai
     * its length; onTouchEvent writes them all before the direction tests read them.
     */
    public static float x1, x2, y1, y2, x, y, dodai;
    public static Integer swipeDir;
    public float[] currentColor = new float[3];
    /**
     * Its fraction runs from 0 to 1 on each cycle; changeColor configures and starts it, and it is
     * ended before this screen is left.
     */
    public final ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
    public View v;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the check box is set below, which reads sound; an unset Boolean would
        // throw when unboxed.
        restoringPreferences();
        setContentView(R.layout.main_menu);
        v = findViewById(R.id.main_menu);
        // Needs v, because the color listener paints that view.
        changeColor();
        {
            snd = findViewById(R.id.checkBox);
            snd.setChecked(sound);

        }
        OnClickSound();
        AdView mAdView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .build();
        mAdView.loadAd(adRequest);
    }

    public void savingPreferences() {
        SharedPreferences pre = getSharedPreferences("data", MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("Sound", sound);
        editor.apply();
    }

    public void restoringPreferences() {
        SharedPreferences pre = getSharedPreferences("data", MODE_PRIVATE);
        // A missing key gives a high score of 0 and sound switched on.
        hiScore = pre.getInt("highscore", 0);
        sound = pre.getBoolean("Sound", true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent touchevent) {
        switch (touchevent.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                x1 = touchevent.getX();
                y1 = touchevent.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {

                x2 = touchevent.getX();
                y2 = touchevent.getY();
                x = x2 - x1;
                y = y2 - y1;
                // Example: down at (100,100) and up at (100,160) give x=0, y=60 and dodai=60;
                // since 60 > 10 and Down() sees 60/0 as infinity, swipeDir becomes 3.
                dodai = (float) (Math.sqrt(x * x + y * y));

                // Direction code (1-4) picks the matching slide_in_/slide_out_ animation; 0 means no swipe
                if (dodai > 10)
                    if (Down()) swipeDir = 3;
                    else if (Right()) swipeDir = 2;
                    else if (Up()) swipeDir = 1;
                    else if (Left()) swipeDir = 4;
                    else swipeDir = 0;
                else swipeDir = 0;

                if (swipeDir != 0) {
                    anim.end();
                    Intent i = new Intent("prinerix.swipeswipe.GamePlay");
                    startActivity(i);
                    if (sound) {
                        // Each player releases itself when it completes, so repeated taps do not
                        // keep players alive.
                        MediaPlayer mp = MediaPlayer.create(this, R.raw.button_tap);
                        mp.setOnCompletionListener(MediaPlayer::release);
                        mp.start();
                    }
                    // This builds names such as slide_in_3; getIdentifier returns 0 when no such
                    // resource exists, and 0 passed to overridePendingTransition means no
                    // animation.
                    int id1 = getResources().getIdentifier("prinerix.swipeswipe:anim/slide_in_" + Integer.toString(swipeDir), null, null);
                    int id2 = getResources().getIdentifier("prinerix.swipeswipe:anim/slide_out_" + Integer.toString(swipeDir), null, null);
                    overridePendingTransition(id1, id2);
                    // Finishing removes the menu from the back stack.
                    finish();
                }
                break;
            }
        }
        return false;
    }

    // A swipe counts for a direction only when that axis is more than twice the other
    public static boolean Left() {
        // Example: x=-30, y=10 gives a ratio of 3 and counts as left; x=-30, y=20 gives 1.5 and
        // counts as nothing. With y=0 the ratio is infinite and still passes.
        return (x < 0) && (Math.abs(x / y) > 2);
    }

    public static boolean Right() {
        return (x > 0) && (Math.abs(x / y) > 2);
    }

    public static boolean Down() {
        return (y > 0) && (Math.abs(y / x) > 2);
    }

    public static boolean Up() {
        return (y < 0) && (Math.abs(y / x) > 2);
    }

    public void OnClickSound() {
        snd = findViewById(R.id.checkBox);
        snd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound = !sound;
                if (sound) {
                    MediaPlayer mp = MediaPlayer.create(MainMenu.this, R.raw.button_tap);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                }
                Vibrator vi = (Vibrator) getSystemService(MainMenu.VIBRATOR_SERVICE);
                // Vibrates for 300 ms only when sound was just turned off, because no tap sound
                // plays then.
                if (!sound) vi.vibrate(300);
                snd.setChecked(sound);
                savingPreferences();
            }
        });
    }

    public void changeColor() {
        // The starting hue is random in [0,360); saturation and value stay fixed, so only the hue
        // moves.
        currentColor[0] = (float) (Math.random() * 360);
        currentColor[1] = 0.75f;
        currentColor[2] = 0.8f;
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setDuration(7500);
        final float[] hsv = new float[3];
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Rotate the hue once around the color wheel per animation cycle
                hsv[0] = currentColor[0] + anim.getAnimatedFraction() * 360;
                hsv[1] = currentColor[1];
                hsv[2] = currentColor[2];
                // Wraps the hue back into range: a start of 300 at fraction 0.5 gives 480, which
                // becomes 120.
                if (hsv[0] >= 360) hsv[0] -= 360;
                v.setBackgroundColor(Color.HSVToColor(hsv));
            }
        });
        anim.start();
    }

    @Override
    protected void onDestroy() {
        // Leaving by Back skips the swipe's anim.end(), and the endless cycle would keep running.
        anim.end();
        super.onDestroy();
    }
}
