/*
 * Drives the game's screens end to end under Robolectric with synthetic touch gestures and a
 * manually advanced main looper clock, then checks scoring, deaths, overlays, saved preferences,
 * vibration and ads. The helpers build on each other: menu() starts the launcher activity,
 * playing() swipes the menu and starts whatever intent it sent, swipe(game, code) turns a
 * direction code into a gesture and drains due tasks, and dead() makes a wrong swipe and waits out
 * the one-second delay before the game-over overlay. Game state such as score, dir, pack,
 * packLimit and adcount is read through static fields, so each assertion sees the values left by
 * the swipes just made. The "data" preferences file carries the sound setting and best score from
 * one launch to the next within a test.
 */
package prinerix.swipeswipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric gives each test a fresh application, so preferences start empty in every test.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeSwipeTest {

    /** Screen moves of a swipe for the direction codes 1 up, 2 right, 3 down, 4 left. */
    private static final float[][] MOVE = {{0, -200}, {200, 0}, {0, 200}, {-200, 0}};
    /**
     * Shared by the helpers for the package manager, the preferences file and the vibrator
     * service.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Robolectric's media player needs media info for every data source it is given, or preparing
     * fails; this provider answers for any source.
     */
    @Before
    public void setUp() {
        // The device's media system is the host's: every sound resource plays as 100 ms of media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    // ---- how the app is joined: the manifest resolves each intent ----

    @SuppressWarnings("unchecked")
    private <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
        // Resolving through the manifest means a wrong intent filter fails the test; if nothing
        // resolves, this line throws a NullPointerException.
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // setup() drives the activity through create, start, post-create and resume, and makes it
        // visible.
        return Robolectric.buildActivity((Class<T>) Class.forName(name), intent).setup();
    }

    private MainMenu menu() throws Exception {
        // The launcher intent of the package, so the menu is reached the same way a device opens
        // the app.
        return this.<MainMenu>start(app.getPackageManager().getLaunchIntentForPackage("prinerix.swipeswipe")).get();
    }

    private ActivityController<GamePlay> playing() throws Exception {
        MainMenu menu = menu();
        // A 200-pixel drag downward, well past the short 9-pixel drag that the menu ignores.
        swipe(menu::dispatchTouchEvent, 0, 200);
        // getNextStartedActivity consumes the recorded intent, so a second call for the same menu
        // returns null.
        return start(shadowOf(menu).getNextStartedActivity());
    }

    private GamePlay play() throws Exception {
        return playing().get();
    }

    /**
     * Each gesture is down, a move at half the distance, then up, over 20 ms from the point (40,
     * 100); the Predicate's result is ignored.
     */
    private static void swipe(Predicate<MotionEvent> target, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = 40, y = 100;
        target.test(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        target.test(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        target.test(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static void swipe(GamePlay game, int code) {
        // The code picks a row of MOVE: code 2 uses row 1, (200, 0), a drag to the right.
        swipe(game.v::dispatchTouchEvent, MOVE[code - 1][0], MOVE[code - 1][1]);
        // Runs the tasks that are due now, such as posted fragment transactions, without moving
        // the clock.
        idle(0);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private GamePlay dead(GamePlay game) {
        // dir % 4 + 1 is the next direction in the cycle and never equals dir: dir 4 gives 1 and
        // dir 2 gives 3, so this swipe is always wrong.
        swipe(game, GamePlay.dir % 4 + 1);
        // The game-over overlay is added one second after a death.
        idle(1000);
        return game;
    }

    private SharedPreferences data() {
        return app.getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    private long vibrated() {
        // Milliseconds asked for by the most recent vibrate call.
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // ---- one test a job ----

    @Test
    public void launchShowsMenuWithSavedSoundSetting() throws Exception {
        MainMenu menu = menu();
        // With nothing saved yet, the sound box starts checked.
        assertTrue(((CheckBox) menu.findViewById(R.id.checkBox)).isChecked());
        assertTrue(menu.findViewById(R.id.main_menu).getBackground() instanceof ColorDrawable);
        assertNotNull(menu.findViewById(R.id.ad_view));

        // commit() writes synchronously, so the next launch reads false.
        data().edit().putBoolean("Sound", false).commit();
        assertFalse(((CheckBox) menu().findViewById(R.id.checkBox)).isChecked());
    }

    @Test
    public void menuSoundBoxFlipsSavesAndVibratesWhenOff() throws Exception {
        CheckBox box = menu().findViewById(R.id.checkBox);
        box.performClick();
        assertFalse(box.isChecked());
        assertFalse(data().getBoolean("Sound", true));
        // Turning sound off vibrates for 300 ms; turning it back on is not checked for vibration.
        assertEquals(300, vibrated());

        box.performClick();
        assertTrue(box.isChecked());
        assertTrue(data().getBoolean("Sound", false));
    }

    @Test
    public void menuSwipeStartsGamePlayAndShortOneDoesNot() throws Exception {
        MainMenu menu = menu();
        // A 9-pixel drag is below the swipe threshold, so no activity starts and the menu stays.
        swipe(menu::dispatchTouchEvent, 0, 9);
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertFalse(menu.isFinishing());

        swipe(menu::dispatchTouchEvent, 0, 200);
        Intent sent = shadowOf(menu).getNextStartedActivity();
        // The menu sends an implicit intent by action name, which the manifest resolves to
        // GamePlay.
        assertEquals("prinerix.swipeswipe.GamePlay", sent.getAction());
        assertTrue(menu.isFinishing());
        assertTrue(start(sent).get() instanceof GamePlay);
    }

    @Test
    public void rightSwipeScoresAndShowsNewArrow() throws Exception {
        GamePlay game = play();
        Object first = game.getFragmentManager().findFragmentById(R.id.fragment_container);
        assertNotNull(first);
        swipe(game, GamePlay.dir);
        assertEquals(1, GamePlay.score);
        assertEquals("1", text(game, R.id.scr));
        // Consistent with 5 ms off a 1500 ms timer per point: 1495 after one point and 1000 after
        // a hundred.
        assertEquals(1495, game.timerLength);
        assertNotSame(first, game.getFragmentManager().findFragmentById(R.id.fragment_container));
        assertFalse(game.hasDied);
        // Drawables are named arrow_<pack>_<dir>, so this identifier must match the resource the
        // arrow image was created from.
        int picture = game.getResources().getIdentifier("arrow_" + Arrow.pack + "_" + GamePlay.dir, "drawable", game.getPackageName());
        assertEquals(picture, shadowOf(((ImageView) game.findViewById(R.id.frag_img)).getDrawable()).getCreatedFromResId());

        // Both fractions set before layout are applied at the first pre-draw.
        AFckingRelativeLayout slide = new AFckingRelativeLayout(game);
        // Half of a 400-pixel width is 200.
        slide.setXFraction(0.5f);
        // A quarter of an 800-pixel height is also 200.
        slide.setYFraction(0.25f);
        slide.layout(0, 0, 400, 800);
        // Nothing draws under the test runner, so the pre-draw listeners are fired by hand.
        slide.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(200, slide.getTranslationX(), 0);
        assertEquals(200, slide.getTranslationY(), 0);
    }

    @Test
    public void wrongSwipeShakesSavesBestAndShowsOverlay() throws Exception {
        GamePlay game = play();
        swipe(game, GamePlay.dir);
        // Not idled: the host would run the shake to its end and clear it at once.
        int wrong = GamePlay.dir % 4;
        // dir % 4 indexes the row for code dir % 4 + 1, the next direction, so this swipe is
        // wrong.
        swipe(game.v::dispatchTouchEvent, MOVE[wrong][0], MOVE[wrong][1]);
        assertNotNull(game.findViewById(R.id.frag_img).getAnimation());
        // A death vibrates for 500 ms.
        assertEquals(500, vibrated());
        // The best score is saved at the moment of death, before the overlay shows.
        assertEquals(1, data().getInt("highscore", 0));
        assertNull(game.getFragmentManager().findFragmentById(R.id.game_over_container));

        idle(1000);
        GameOver over = (GameOver) game.getFragmentManager().findFragmentById(R.id.game_over_container);
        assertEquals(over.Hint(Arrow.pack, GamePlay.dir), text(game, R.id.game_over));
        // The earlier best was 0, so a score of 1 counts as new.
        assertEquals("NEW BEST", text(game, R.id.best_scr));
        assertEquals("1", text(game, R.id.new_scr));

        // Home within that second: the overlay is still added, and shows on the return.
        ActivityController<GamePlay> screen = playing();
        swipe(screen.get(), GamePlay.dir % 4 + 1);
        // State is saved before the delayed overlay is added, and the add still goes through.
        screen.pause().saveInstanceState(new Bundle()).stop();
        idle(1000);
        screen.restart().resume();
        assertNotNull(screen.get().getFragmentManager().findFragmentById(R.id.game_over_container));
    }

    @Test
    public void timeoutTurnsBarRedAndEndsRound() throws Exception {
        GamePlay game = play();
        swipe(game, GamePlay.dir);
        // Exactly the 1495 ms timer left after one point, so the round runs out of time here.
        idle(1495);
        assertTrue(game.outOfTime);
        LayerDrawable bar = (LayerDrawable) game.PB.getProgressDrawable();
        ClipDrawable progress = (ClipDrawable) bar.findDrawableByLayerId(android.R.id.progress);
        // The progress layer of the bar is a GradientDrawable whose color turns red.
        assertEquals(Color.RED, ((GradientDrawable) progress.getDrawable()).getColor().getDefaultColor());

        idle(1000);
        assertNotNull(game.findViewById(R.id.game_over));
        assertEquals("1", text(game, R.id.new_scr));
    }

    @Test
    public void replayRemovesOverlayAndStartsNewRound() throws Exception {
        GamePlay game = play();
        // adcount is static and outlives earlier games, so it is cleared before counting.
        GamePlay.adcount = 0;
        swipe(game, GamePlay.dir);
        Object arrow = game.getFragmentManager().findFragmentById(R.id.fragment_container);
        dead(game).findViewById(R.id.replay).performClick();
        idle(0);
        assertNull(game.getFragmentManager().findFragmentById(R.id.game_over_container));
        assertEquals(0, GamePlay.score);
        assertEquals("0", text(game, R.id.scr));
        assertNotSame(arrow, game.getFragmentManager().findFragmentById(R.id.fragment_container));

        // The third replay's next game over shows the interstitial ad and counts again from 0.
        for (int i = 0; i < 2; i++) {
            dead(game).findViewById(R.id.replay).performClick();
            idle(0);
        }
        // Each replay adds one, so three replays give 3.
        assertEquals(3, GamePlay.adcount);
        dead(game);
        // A death with the count at 3 resets it to 0.
        assertEquals(0, GamePlay.adcount);
    }

    @Test
    public void menuButtonAndBackReturnToMenu() throws Exception {
        GamePlay game = dead(play());
        game.findViewById(R.id.main).performClick();
        // The menu button names MainMenu directly rather than going through an action.
        assertEquals(MainMenu.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());

        game = play();
        swipe(game, GamePlay.dir);
        game.onBackPressed();
        assertEquals(MainMenu.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
        // Two seconds covers any delayed death work; hasDied stays false because no wrong swipe
        // was made.
        idle(2000);
        assertFalse(game.hasDied);

        // Back within a second of a death: the screen goes without its overlay.
        ActivityController<GamePlay> screen = playing();
        swipe(screen.get(), GamePlay.dir % 4 + 1);
        screen.get().onBackPressed();
        // The activity is destroyed before the second passes, so the overlay is never added.
        screen.pause().stop().destroy();
        idle(1000);
        assertNull(screen.get().getFragmentManager().findFragmentById(R.id.game_over_container));
    }

    @Test
    public void overlaySoundBoxFlipsAndSaves() throws Exception {
        CheckBox box = dead(play()).findViewById(R.id.checkBox_gameover);
        // Like the menu's box, it starts checked when no setting is saved.
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(box.isChecked());
        assertFalse(data().getBoolean("Sound", true));
        assertEquals(300, vibrated());
    }

    // ---- the rules that the jobs rest on ----

    @Test
    public void swipeTakesOneDirectionOnlyWhenOneAxisIsOverTwiceTheOther() {
        List<String> seen = new ArrayList<>();
        View view = new View(app);
        view.setOnTouchListener(new OnSwipeTouchListener(app) {
            public void onSwipeUp() { seen.add("up"); }
            public void onSwipeRight() { seen.add("right"); }
            public void onSwipeDown() { seen.add("down"); }
            public void onSwipeLeft() { seen.add("left"); }
        });
        // A drag counts only when one axis is more than twice the other: (200, 90) is right since
        // 200 > 180, (150, 150) is nothing, and (-200, 100) is nothing since 200 is not over 200.
        float[][] moves = {{0, -200}, {200, 90}, {30, 200}, {-200, -60}, {150, 150}, {-200, 100}};
        for (float[] m : moves) swipe(view::dispatchTouchEvent, m[0], m[1]);
        assertEquals(List.of("up", "right", "down", "left"), seen);
    }

    @Test
    public void menuSwipeCodesPickMatchingSlide() throws Exception {
        int[] ins = {R.anim.slide_in_1, R.anim.slide_in_2, R.anim.slide_in_3, R.anim.slide_in_4};
        for (int code = 1; code <= 4; code++) {
            MainMenu menu = menu();
            // Scaling y by 1.5 leaves the sideways codes 2 and 4 unchanged and makes code 1 a
            // 300-pixel drag up.
            swipe(menu::dispatchTouchEvent, MOVE[code - 1][0], MOVE[code - 1][1] * 1.5f);
            // Each direction code picks its own enter slide, slide_in_1 to slide_in_4.
            assertEquals(ins[code - 1], shadowOf(menu).getPendingTransitionEnterAnimationResourceId());
            assertNotNull(shadowOf(menu).getNextStartedActivity());
        }
        MainMenu menu = menu();
        // An equal diagonal matches no direction, so the menu starts nothing.
        swipe(menu::dispatchTouchEvent, 100, 100);
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void packLimitStepsToElevenSkippingSixAndSevenAndArrowsStayInRange() throws Exception {
        GamePlay game = play();
        List<Integer> limits = new ArrayList<>();
        for (int i = 1; i <= 100; i++) {
            swipe(game, GamePlay.dir);
            // Every new arrow's pack lies within the pack limit current at that moment.
            assertTrue(Arrow.pack >= 1 && Arrow.pack <= GamePlay.packLimit);
            if (i % 10 == 0) limits.add(GamePlay.packLimit);
        }
        // Sampled every ten points, the limit rises by one step each time, jumps from 5 to 8 and
        // then stays at 11.
        assertEquals(List.of(2, 3, 4, 5, 8, 9, 10, 11, 11, 11), limits);
        assertEquals(1000, game.timerLength);
    }

    @Test
    public void hintsFollowPackAndDirection() throws Exception {
        play();
        // Hint is called on a new GameOver that is never attached to a screen.
        GameOver over = new GameOver();
        assertEquals("Seriously ?", over.Hint(1, 2));
        assertEquals("Learn some English !", over.Hint(2, 3));
        assertEquals("Blue is South, red is North . Figure the rest out .", over.Hint(3, 1));
        assertEquals("The eyes are looking UP !", over.Hint(4, 1));
        assertEquals("This is the RIGHT hand !", over.Hint(4, 2));
        assertEquals("He is going DOWN !", over.Hint(4, 3));
        assertEquals("This is the LEFT hand !", over.Hint(4, 4));
        assertEquals("Which direction is the wind blowing ? ", over.Hint(5, 1));
        // Packs 6 to 8 share one hint for direction 4.
        for (int pack = 6; pack <= 8; pack++) {
            assertEquals("Mind the direction of the text, too !", over.Hint(pack, 4));
        }
        assertEquals("It's heading in a direction... Carrying your score...", over.Hint(9, 1));
        assertEquals("Watch out for the hour hand !", over.Hint(10, 1));
        assertEquals("Addicts' Studio presents: Pack of animal going LEFT .", over.Hint(11, 4));
    }

    @Test
    public void lowerScoreLeavesSavedBestAlone() throws Exception {
        // A saved best of 5 is above the single point scored below.
        data().edit().putInt("highscore", 5).commit();
        GamePlay game = play();
        swipe(game, GamePlay.dir);
        dead(game);
        assertEquals(5, data().getInt("highscore", 0));
        // With no new best, the overlay shows the saved best instead.
        assertEquals("BEST 5", text(game, R.id.best_scr));
    }
}
