/*
 * Shows the two entered lines and the first image, speaks the lines one after the other, and ends
 * with a short sound. onCreate starts the engine, which calls onInit when it is ready. onInit sets
 * the language and listener and queues the top line tagged "top". When that finishes,
 * onUtteranceCompleted swaps the image and queues the bottom line tagged "bottom". When the bottom
 * line finishes, it plays the raw sound. The utterance IDs are the only link between these steps.
 */
package us.obnolio.oneliner;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;

public class TextToSpeechActivity extends Activity implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {
	private static final String TAG = "TextToSpeech";
	private TextView mTop;
	private TextView mBottom;
	private ImageView mImage;
	private TextToSpeech mTts;
	private Handler mHandler;
	private String mTopUtteranceId;
	private String mBottomUtteranceId;
	private Button mSpeakButton;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_to_speech);

        // Each queued utterance is tagged with one of these IDs so onUtteranceCompleted can tell
        // which line just finished; the two must differ.
        mTopUtteranceId = "top";
        mBottomUtteranceId = "bottom";
        // Created in onCreate on the main thread, so anything posted to it runs on the UI thread.
        mHandler = new Handler();
        
        // Initialisation is asynchronous, and nothing is spoken until onInit is called back with a
        // status.
        mTts = new TextToSpeech(this,this);
        
        // Get handles to views
        mTop = findViewById(R.id.TextView01);
        mBottom = findViewById(R.id.TextView02);
        mImage = findViewById(R.id.ImageView01);
        mSpeakButton = findViewById(R.id.Button01);
        
        // Set up speaker button (clicks are currently ignored)
        mSpeakButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			}
        	
        });
        
        // Set up the screen
        mImage.setImageDrawable(SetupActivity.glassesOff);
        // The text is copied once as a String, so later edits on the setup screen do not reach
        // this one.
        mTop.setText(SetupActivity.mTopText.getText().toString());
        mBottom.setText(SetupActivity.mBottomText.getText().toString());
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		if (mTts != null) {
			// Queued speech is stopped before the engine is released, so no utterance outlives the
			// activity.
			mTts.stop();
			mTts.shutdown();
		}
		super.onDestroy();
	}
	
	public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // A result of missing data or not supported ends the chain here, so neither line is
            // spoken.
            int result = mTts.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA ||
                result == TextToSpeech.LANG_NOT_SUPPORTED) {
                // Lanuage data is missing or the language is not supported.
                Log.e(TAG, "Language is not available.");
            } else {
                // The TTS engine has been successfully initialized.
                if (mTts.setOnUtteranceCompletedListener(this)==TextToSpeech.SUCCESS) {
                	// A pitch of 0.7 is below the normal 1.0, which gives a lower voice.
                	mTts.setPitch(.7f);
                    // Speak the top line first.
                	HashMap<String,String> hash = new HashMap<String,String>();
    	            hash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, mTopUtteranceId);
    	            mTts.speak(mTop.getText().toString(), 
    	                    TextToSpeech.QUEUE_ADD, 
    	                    hash);
                } else {
                    // The utterance listener could not be registered.
                    Log.e(TAG, "Listener error.");
                }
            }
        } else {
            Log.e(TAG, "Could not initialize TextToSpeech.");
        }
    }
    
    /**
     * The engine may call this off the UI thread, which is why the image swap goes through
     * mHandler while speaking is requested directly.
     */
    public void onUtteranceCompleted (String utteranceId) {
        if (utteranceId.equals(mTopUtteranceId)) {
            // The first utterance has completed. Speak the second.
        	changeImg();
        	sayBottom();
        }
        
        if (utteranceId.equals(mBottomUtteranceId)) {
        	playYeah();
        }
    }

    public void changeImg()
    {
    	// Views may only be changed on the UI thread, so the swap is posted rather than done in
    	// place.
    	mHandler.post(new Runnable (){
            public void run () {
            	mImage.setImageDrawable(SetupActivity.glassesOn);
            }
        });
    }
    
	private void sayBottom() {
		HashMap<String,String> hash = new HashMap<String,String>();
        hash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, mBottomUtteranceId);
        mTts.speak(mBottom.getText().toString(),
                TextToSpeech.QUEUE_ADD,
                hash);
	}
	
	/**
	 * Called only after the bottom utterance completes, and each call creates a fresh player.
	 */
	private void playYeah() {
		// The MediaPlayer releases itself once the sound has finished.
		MediaPlayer mp = MediaPlayer.create(this, R.raw.yeah);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		mp.start();
	}
}
