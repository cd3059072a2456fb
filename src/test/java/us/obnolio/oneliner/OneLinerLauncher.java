/*
 * Drives one run of the app under Robolectric and prints what a person would see and hear. It
 * fills the setup screen's two text fields from system properties and clicks the lens button
 * chosen by the lens property. It then builds the speaking screen from the intent that click
 * started. Next it registers the sound, makes US English available, reports the engine ready and
 * drains the main looper. Finally it prints the lines, the picture before and after, the spoken
 * text, the sound, selected log lines and whether the engine shut down.
 */
package us.obnolio.oneliner;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

/**
 * Plays the host's part for one run of the app and prints what a person would see and
 * hear. Run with: mvn -q test -Dtest=OneLinerLauncher -Dtop="..." -Dbottom="..." -Dlens=N
 */
@RunWith(RobolectricTestRunner.class)
public class OneLinerLauncher {
    /**
     * Kept in lens order: position i holds the button for lens i+1.
     */
    private static final int[] LENS_BUTTONS =
            {R.id.ImageButton01, R.id.ImageButton02, R.id.ImageButton03, R.id.ImageButton04};

    @Test
    public void run() {
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        ((EditText) setup.findViewById(R.id.EditText01)).setText(System.getProperty("top", ""));
        ((EditText) setup.findViewById(R.id.EditText02)).setText(System.getProperty("bottom", ""));
        // With -Dlens=3 the index is 2, so ImageButton03 is clicked; without the property lens
        // defaults to 1, and any value outside 1–4 throws ArrayIndexOutOfBoundsException before
        // anything is printed.
        setup.findViewById(LENS_BUTTONS[Integer.getInteger("lens", 1) - 1]).performClick();
        // This intent is reused to build the speaking screen, so whatever extras the click put in
        // it reach that screen.
        Intent next = shadowOf(setup).getNextStartedActivity();

        ActivityController<TextToSpeechActivity> speaking =
                Robolectric.buildActivity(TextToSpeechActivity.class, next).setup();
        TextToSpeechActivity screen = speaking.get();
        ImageView image = screen.findViewById(R.id.ImageView01);
        System.out.println("top line on screen: " + ((TextView) screen.findViewById(R.id.TextView01)).getText());
        System.out.println("bottom line on screen: " + ((TextView) screen.findViewById(R.id.TextView02)).getText());
        System.out.println("picture before: " + pictureName(image));

        DataSource yeah = DataSource.toDataSource("android.resource://us.obnolio.oneliner/" + R.raw.yeah);
        // The sound must be registered with its info (500 ms duration here) before the app sets it
        // as a player's source, or the shadow player has nothing for that source.
        ShadowMediaPlayer.addMediaInfo(yeah, new ShadowMediaPlayer.MediaInfo(500, 0));
        // A one-element array lets the lambda record the player created later, since a lambda
        // cannot assign a local variable.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        // Without this, the shadow engine reports the language unavailable and nothing is spoken.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Nothing is spoken until the init listener is called; SUCCESS is fired here by hand.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The bottom line, the picture swap and the sound only show up after posted work on the
        // main looper has run.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("picture after: " + pictureName(image));
        System.out.println("spoken in order: " + shadowOf(tts).getSpokenTextList());
        // Prints "none" unless a player was created and set to this sound's source.
        System.out.println("sound: " + (player[0] != null && yeah.equals(player[0].getDataSource())
                ? screen.getResources().getResourceEntryName(R.raw.yeah) + " " + player[0].getState() : "none"));
        // Destroyed before reading logs and the shutdown flag, so that anything done while leaving
        // the screen is already recorded.
        speaking.destroy();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("SetupActivity") || item.tag.equals("TextToSpeech")) {
                System.out.println("log " + item.tag + ": " + item.msg);
            }
        }
        System.out.println("speech engine shut down: " + shadowOf(tts).isShutdown());
    }

    /**
     * Gives the entry name of the resource the drawable was loaded from, for example h1n.
     */
    private static String pictureName(ImageView image) {
        return image.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
