/*
 * Runs the swipe game. Each round stores a random direction 1..4 in the static dir and shows a new
 * Arrow fragment; the swipe listener turns a gesture into the same code in swipeDir and calls
 * checkSwipe. A match raises the score, cuts 5 ms off the countdown, restarts the timer, animates
 * in the next arrow and shifts the background hue; a wrong swipe or a timeout calls Death, which
 * vibrates, saves a new high score, shakes the arrow and adds the GameOver overlay after 1 s.
 * Static fields carry state that Arrow and GameOver read; replay resets through initAll, while
 * main and back go to MainMenu.
 */
package prinerix.swipeswipe;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class GamePlay extends Activity {

    public static int swipeDir;
    public static int dir;
    public static float x, y, x1, x2, y1, y2, dodai;
    public static int score;
    static GamePlay gamePlay;
    public static String[] textFor = new String[5];
    /**
     * Starts at 1 and rises on every tenth point while below 11: scores 10, 20, 30 and 40 give 2
     * to 5, score 50 jumps from 5 to 8, and 60, 70 and 80 bring it to 11, where it stays.
     */
    public static int packLimit;
    public static boolean newBest;
    /**
     * Static, so the count survives when the activity is recreated; onClickReplay raises it and
     * gameOver resets it.
     */
    public static int adcount;
    public MediaPlayer swipe_sound;
    public MediaPlayer gameover_sound;
    public MediaPlayer tap_sound;
    public boolean hasDied;
    public TextView scoreText;
    public CountDownTimer timer;
    /**
     * Countdown length in milliseconds, 1500 after initAll and 5 less per point, so a score of 10
     * gives 1450.
     */
    public int timerLength;
    /**
     * Hue in degrees, saturation 0.75, value 0.80, as Color.HSVToColor expects.
     */
    public float[] currentColor = new float[3];
    public float[] newColor = new float[3];
    public boolean outOfTime;
    /**
     * Set on the first tick, after timer has been assigned, so it guards each timer.cancel against
     * a null timer before the first restartTimer.
     */
    public boolean hasStarted;
    public ProgressBar PB;
    public View v;
    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gamePlay = this;
        hasStarted = false;
        setContentView(R.layout.game_play);
        v = findViewById(R.id.game_play);

        PB = findViewById(R.id.progressBar);

        scoreText = findViewById(R.id.scr);
        Typeface tf = Typeface.createFromAsset(getAssets(), "font_bold.otf");
        scoreText.setTypeface(tf);

        initAll();

        // Index 0 stays unset. Directions run 1..4 (up, right, down, left), the same codes the
        // swipe callbacks put in swipeDir.
        textFor[1] = "UP";
        textFor[2] = "RIGHT";
        textFor[3] = "DOWN";
        textFor[4] = "LEFT";
        initializeColor();
        swipeDir = 0;
        // Khoi tao fragment arrow
        FragmentManager frgMan = getFragmentManager(); //Cho phep chinh sua fragment
        FragmentTransaction frgTrans = frgMan .beginTransaction();
        // Math.random() is in [0, 1), so times 4 and truncated gives 0..3, and adding 1 gives
        // 1..4.
        dir = (int) (Math.random()*4) + 1;
        Fragment frg = new Arrow();
        frgTrans.add(R.id.fragment_container,frg);
        frgTrans.commit();
        AdView mAdView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder()
                                            .tagForChildDirectedTreatment(true)
                                            .build();
        mAdView.loadAd(adRequest);
        // Call back interstital ad
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        swipe_sound = MediaPlayer.create(this, R.raw.swipe);
        gameover_sound = MediaPlayer.create(this, R.raw.game_over);
        tap_sound = MediaPlayer.create(this, R.raw.button_tap);
        v.setOnTouchListener(new OnSwipeTouchListener(GamePlay.this){
            @Override
            public void onSwipeUp(){
                super.onSwipeUp();
                swipeDir = 1;
                checkSwipe();
            }

            @Override
            public void onSwipeRight(){
                super.onSwipeRight();
                swipeDir = 2;
                checkSwipe();
            }
            @Override
            public void onSwipeDown(){
                super.onSwipeDown();
                swipeDir = 3;
                checkSwipe();
            }
            @Override
            public void onSwipeLeft(){
                super.onSwipeLeft();
                swipeDir = 4;
                checkSwipe();
            }
        });
    }
    public void savingPreferences()
    {
        // Stored in the private "data" file under highscore and Sound; apply writes in the
        // background.
        SharedPreferences pre=getSharedPreferences("data", MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putInt("highscore",MainMenu.hiScore);
        editor.putBoolean("Sound", MainMenu.sound);
        editor.apply();
    }
    public void checkSwipe()
    {
        // swipeDir 0 means no pending swipe. Only a nonzero mismatch calls Death. After a death
        // every swipe fails here, but hasDied keeps a second game-over screen from being queued.
        if (swipeDir== dir && !hasDied)
        {
            score++;
            // Shortened before restartTimer so the new round already uses the lower length.
            timerLength = timerLength-5;
            scoreText.setText(""+score);
            if (score%10==0 && packLimit<11) {
                if (packLimit==5) {packLimit=8;}
                else {packLimit++;}
            }
            restartTimer();
            //play sound
            if (MainMenu.sound) {swipe_sound.start();}
            // swipe thanh cong thi them fragment moi vao & them anim vao
            swipeDir=0;
            FragmentManager frgMan = getFragmentManager(); //Cho phep chinh sua fragment
            FragmentTransaction frgTrans = frgMan .beginTransaction();
            // them anim
            if (score !=0) {
                // setAnim picks animations from dir, so it must run before dir is re-rolled below;
                // the animation follows the direction just swiped.
                frgTrans = setAnim();
            }
            // ramdom huong moi va chang ap dung tu tao frg moi
            dir = (int) (Math.random()*4) +1;
            Fragment frg = new Arrow();
            frgTrans.replace(R.id.fragment_container,frg);
            frgTrans.commit();
            changeColor();
            // Advances the hue 3 degrees with wraparound, so 358 becomes 1.
            currentColor[0] = (currentColor[0]+3) % 360;
        }
        else if (swipeDir!=0) {
            Death();
        }
    }
    public void restartTimer()
    {
        // The maximum equals the length in ms so onTick can pass the remaining ms directly as
        // progress.
        PB.setMax(timerLength);
        if (hasStarted){timer.cancel();}
        // A 1 ms interval makes ticks as frequent as the main thread delivers them, keeping the
        // bar smooth.
        timer = new CountDownTimer(timerLength, 1)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                PB.setProgress((int) millisUntilFinished);
                hasStarted = true;
            }

            @Override
            public void onFinish()
            {
                // The red bar marks the timeout until initAll restores the normal drawable.
                PB.setProgressDrawable(ContextCompat.getDrawable(GamePlay.this, R.drawable.red_progress_bar));
                outOfTime = true;
                Death();
            }

        }.start();


    }
    public void Death()
    {
        //start vibrating
        Vibrator vi = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vi.vibrate(500);
        // After the first update score equals hiScore, so a second Death in the same run does not
        // save again.
        if (score>MainMenu.hiScore) {MainMenu.hiScore = score;newBest = true;savingPreferences();}
        if (hasStarted){timer.cancel();}
        // The timeout shake is used only for the first death; otherwise the shake matches the
        // swiped direction.
        if (outOfTime && !hasDied) {shake(5);}
        else  {  shake(swipeDir);}
        final Handler handler = new Handler();
        // sau 1 s thi pause va hien ra cho chon replay or start
        if (!hasDied) {
            if(MainMenu.sound){gameover_sound.start();}
            // The 1 s delay lets the shake and vibration play before the overlay appears, unless the
            // screen has been left by then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) gameOver();
                }
            }, 1000);
        }

        // Set after the check above so the first call still schedules the overlay and later calls
        // do not.
        hasDied = true;
    }
    public FragmentTransaction setAnim()
    {
        FragmentManager frgMan = getFragmentManager(); //Cho phep chinh sua fragment
        FragmentTransaction frgTrans = frgMan .beginTransaction();
        // Ung voi dir hien tai ,anim ve ung voi dir tiep theo
        // lay ten cua anim
        int id1 = getResources().getIdentifier("prinerix.swipeswipe:anim/in_"+Integer.toString(dir),null,null);
        int id2 = getResources().getIdentifier("prinerix.swipeswipe:anim/out_"+Integer.toString(dir),null,null);
        frgTrans.setCustomAnimations(id1,id2);

        return frgTrans;
    }
    // shake khi dead
    public void shake(int Dir)
    {
        // 1..4 are the swipeDir codes and 5 is the timeout shake.
        Animation animation = null;
        if (Dir==1){animation = AnimationUtils.loadAnimation(this, R.anim.shake_1);}
        if (Dir==2){animation = AnimationUtils.loadAnimation(this, R.anim.shake_2);}
        if (Dir==3){animation = AnimationUtils.loadAnimation(this, R.anim.shake_3);}
        if (Dir==4){animation = AnimationUtils.loadAnimation(this, R.anim.shake_4);}
        if (Dir==5){animation = AnimationUtils.loadAnimation(this, R.anim.shake_5);}
        findViewById(R.id.frag_img).startAnimation(animation);
    }
    public void onClickReplay()
    {
        // Call BACK QUAN CAO
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                                                .tagForChildDirectedTreatment(true)
                                                .build();
            mInterstitialAd.loadAd(adRequest);
        }
        // gameOver shows the ad once this reaches 3 and the ad is loaded, then resets it to 0.
        adcount ++;
        if (MainMenu.sound){
            tap_sound.start();}
        //  An GAME OVER
        initAll();
        // Them fragment arrow dau tien
        FragmentManager frgMan = getFragmentManager(); //Cho phep chinh sua fragment
        FragmentTransaction frgTrans = frgMan .beginTransaction();
        dir = (int) (Math.random()*4+1);
        Fragment frg = new Arrow();
        frgTrans.replace(R.id.fragment_container,frg);
        // Removing the overlay in the same transaction as the arrow swap makes both changes commit
        // together.
        frg = getFragmentManager().findFragmentById(R.id.game_over_container);
        frgTrans.remove(frg);
        frgTrans.commit();
        // Picks a new random starting hue for the next run.
        initializeColor();
    }

    public void onClickMain() {
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                                                .tagForChildDirectedTreatment(true)
                                                .build();
            mInterstitialAd.loadAd(adRequest);
        }
        if (MainMenu.sound){
            tap_sound.start();}
        Intent intent = new Intent(this, MainMenu.class);
        startActivity(intent);
        // Chooses one of four slide_in/slide_out pairs by name at random.
        int tmp = (int) (Math.random()*4+1);
        int id1 = getResources().getIdentifier("prinerix.swipeswipe:anim/slide_in_"+Integer.toString(tmp),null,null);
        int id2 = getResources().getIdentifier("prinerix.swipeswipe:anim/slide_out_"+Integer.toString(tmp),null,null);
        overridePendingTransition(id1, id2);
        // Finishing keeps this game screen off the back stack under MainMenu.
        finish();
    }
    public void onClickSound() {
        MainMenu.sound = !MainMenu.sound;
        if (MainMenu.sound){tap_sound.start();}
        Vibrator vi = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (!MainMenu.sound) {
            // When sound is turned off, a short vibration replaces the tap sound as feedback.
            vi.vibrate(300);
        }
        // This handler is only reached from the overlay checkbox, so snd has been set by then.
        GameOver.snd.setChecked(MainMenu.sound);
         savingPreferences();
    }
    public void gameOver(){
        // Example: a death at count 0, then three replays raise the count to 3, so the fourth
        // game-over shows the ad if it has loaded.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded() && adcount >= 3) {
            mInterstitialAd.show();
            adcount = 0;
        }
        // hien fragment game_over
        FragmentManager frgMan = getFragmentManager(); //Cho phep chinh sua fragment
        FragmentTransaction frgTrans = frgMan .beginTransaction();
        Fragment frg = new GameOver();
        frgTrans.add(R.id.game_over_container,frg);
        // Allows state loss: after Home the overlay is still added while the screen is stopped.
        frgTrans.commitAllowingStateLoss();
    }
    /**
     * Must run after PB and scoreText are found, since it writes to both.
     */
    public void initAll()
    {
        initializePackLimit();
        hasDied = false;
        newBest = false;
        score = 0;
        scoreText.setText(""+score);
        PB.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.pro_progress_bar));
        timerLength = 1500;
        PB.setProgress(timerLength);
        outOfTime = false;
    }
    public void initializePackLimit()
    {
        packLimit = 1;
    }
    public void initializeColor()
    {
        // A random multiple of 10 from 0 to 350.
        currentColor[0]= ((int) (Math.random()*36))*10 ; currentColor[1] = 0.75f ; currentColor[2] = 0.80f ;
        newColor = currentColor;
        v.setBackgroundColor(Color.HSVToColor(currentColor));
    }
    public void changeColor()
    {
        final ValueAnimator anim = ValueAnimator.ofFloat(0f,1f);
        anim.setDuration(500);
        // A separate array so each frame's hue does not change currentColor itself.
        final float[] hsv = new float[3];
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The hue eases 3 degrees over 500 ms, matching the +3 step in checkSwipe.
                hsv[0]= currentColor[0]+3*animation.getAnimatedFraction();
                hsv[1]= currentColor[1];
                hsv[2]= currentColor[2];

                v.setBackgroundColor(Color.HSVToColor(hsv));
            }
        });
        anim.start();

    }
    @Override
    public void onBackPressed()
    {
        // Cancels the countdown so Death cannot fire after the screen is left.
        if (hasStarted){timer.cancel();}
        if (MainMenu.sound){tap_sound.start();}
        Intent intent = new Intent(this, MainMenu.class);
        startActivity(intent);
        int tmp = (int) (Math.random()*4+1);
        int id1 = getResources().getIdentifier("prinerix.swipeswipe:anim/slide_in_"+Integer.toString(tmp),null,null);
        int id2 = getResources().getIdentifier("prinerix.swipeswipe:anim/slide_out_"+Integer.toString(tmp),null,null);
        overridePendingTransition(id1,id2);
        finish();
        super.onBackPressed();
    }
    @Override
    protected void onDestroy()
    {
        // The timer would otherwise call Death, and its game-over sound, after the release below.
        if (hasStarted){timer.cancel();}
        // Frees the three players; none of them is used after this.
        swipe_sound.release();
        gameover_sound.release();
        tap_sound.release();
        super.onDestroy();
    }
}
