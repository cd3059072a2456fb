/*
 * Checks the app end to end under Robolectric, with each test first opening the speaking screen
 * through the setup screen as the host would. That opening types two lines, clicks lens 1 and
 * builds TextToSpeechActivity from the started intent. It also keeps the setup activity in a field
 * that pickLens clicks on later. The tests cover four things: each lens sets SetupActivity's
 * static drawables to its own off/on pair, speaking the top line then the bottom line around the
 * picture swap and the sound, logging on engine trouble, and stopping the engine when the screen
 * is destroyed.
 */
package us.obnolio.oneliner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class OneLinerTest {
    private static final int[] BUTTONS =
            {R.id.ImageButton01, R.id.ImageButton02, R.id.ImageButton03, R.id.ImageButton04};
    /**
     * PAIRS[i] is the expected off/on drawable pair for BUTTONS[i], so the two arrays must stay in
     * the same order.
     */
    private static final int[][] PAIRS = {{R.drawable.h1n, R.drawable.h1s}, {R.drawable.h2n, R.drawable.h2s},
            {R.drawable.h3n, R.drawable.h3s}, {R.drawable.h4n, R.drawable.h4s}};

    /**
     * Set by openSpeakingScreen; pickLens needs it set first, or it throws NullPointerException.
     */
    private SetupActivity setup;

    private Intent pickLens(int button) {
        setup.findViewById(button).performClick();
        // Robolectric removes the intent as it returns it, so a second call after one click gives
        // null.
        return shadowOf(setup).getNextStartedActivity();
    }

    /** Opens the speaking screen for lens 1 with two typed lines, as the host would. */
    private ActivityController<TextToSpeechActivity> openSpeakingScreen() {
        setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        ((EditText) setup.findViewById(R.id.EditText01)).setText("top line");
        ((EditText) setup.findViewById(R.id.EditText02)).setText("bottom line");
        return Robolectric.buildActivity(TextToSpeechActivity.class, pickLens(R.id.ImageButton01)).setup();
    }

    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static ShadowTextToSpeech engine() {
        // Always the most recently created engine, so after a second openSpeakingScreen it belongs
        // to the new screen.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void eachLensKeepsItsPairAndTheTypedLinesReachTheSpeakingScreen() {
        TextToSpeechActivity screen = openSpeakingScreen().get();
        assertEquals("top line", ((TextView) screen.findViewById(R.id.TextView01)).getText().toString());
        assertEquals("bottom line", ((TextView) screen.findViewById(R.id.TextView02)).getText().toString());
        // Clicking lenses after the speaking screen exists still updates the static drawables,
        // which are checked after each click.
        for (int i = 0; i < BUTTONS.length; i++) {
            Intent next = pickLens(BUTTONS[i]);
            assertEquals(TextToSpeechActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(PAIRS[i][0], resId(SetupActivity.glassesOff));
            assertEquals(PAIRS[i][1], resId(SetupActivity.glassesOn));
        }
    }

    @Test
    public void speaksTopThenSwapsThePictureSpeaksBottomAndPlaysTheSound() {
        ImageView image = openSpeakingScreen().get().findViewById(R.id.ImageView01);
        DataSource yeah = DataSource.toDataSource("android.resource://us.obnolio.oneliner/" + R.raw.yeah);
        ShadowMediaPlayer.addMediaInfo(yeah, new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);

        // Right after init only the top line is spoken, the picture is still h1n and no player
        // exists; everything else waits on the main looper.
        engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Collections.singletonList("top line"), engine().getSpokenTextList());
        assertEquals(R.drawable.h1n, resId(image.getDrawable()));
        assertNull(player[0]);

        // Running the posted work adds the bottom line, switches lens 1 to h1s and starts playback
        // of the sound.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("top line", "bottom line"), engine().getSpokenTextList());
        assertEquals(R.drawable.h1s, resId(image.getDrawable()));
        assertEquals(yeah, player[0].getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
    }

    @Test
    public void engineTroubleSpeaksNothingAndLogsWhy() {
        // The first screen gets SUCCESS without US English registered, so nothing is spoken and
        // "Language is not available." is logged.
        openSpeakingScreen();
        engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(engine().getSpokenTextList().isEmpty());

        // The second screen gets ERROR, which logs the second message; the expected list holds
        // both messages in the order the two screens produced them.
        openSpeakingScreen();
        engine().getOnInitListener().onInit(TextToSpeech.ERROR);
        assertTrue(engine().getSpokenTextList().isEmpty());
        assertEquals(Arrays.asList("Language is not available.", "Could not initialize TextToSpeech."),
                ShadowLog.getLogsForTag("TextToSpeech").stream().map(item -> item.msg).toList());
    }

    @Test
    public void leavingTheSpeakingScreenStopsAndShutsDownTheEngine() {
        // Destroying the screen without ever firing init is enough for the engine to be both
        // stopped and shut down.
        openSpeakingScreen().destroy();
        assertTrue(engine().isStopped());
        assertTrue(engine().isShutdown());
    }
}
