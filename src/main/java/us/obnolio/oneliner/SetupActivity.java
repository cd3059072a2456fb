/*
 * Takes two lines of text and a choice among four buttons, then opens the speaking screen. The
 * shared state is a set of static fields. The two EditText handles are stored here, and each
 * button stores a pair of drawables before starting TextToSpeechActivity. That activity reads
 * these fields directly in its own onCreate, so they must be set before the intent is launched.
 */
package us.obnolio.oneliner;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

public class SetupActivity extends Activity {
	private static final String TAG = "SetupActivity";
	private ImageButton mButtonOne;
	private ImageButton mButtonTwo;
	private ImageButton mButtonThree;
	private ImageButton mButtonFour;
	private Resources mRes;
	private Intent mSpeakIntent;
	/**
	 * Static so TextToSpeechActivity can read the entered text; they are only assigned in
	 * onCreate, so this activity must have been created before the speaking screen opens.
	 */
	protected static EditText mTopText;
	protected static EditText mBottomText;
	/**
	 * glassesOff is shown when the speaking screen opens, and glassesOn replaces it once the top
	 * line has been spoken; both stay null until a button is clicked.
	 */
	protected static Drawable glassesOff;
	protected static Drawable glassesOn;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        mRes = getResources();
        // One intent is reused by all four buttons and carries no extras, because the data travels
        // through the static fields instead.
        mSpeakIntent = new Intent(this, TextToSpeechActivity.class);
        
        // Get handles to all the views
        mButtonOne = findViewById(R.id.ImageButton01);
        mButtonTwo = findViewById(R.id.ImageButton02);
        mButtonThree = findViewById(R.id.ImageButton03);
        mButtonFour = findViewById(R.id.ImageButton04);
        mTopText = findViewById(R.id.EditText01);
        mBottomText = findViewById(R.id.EditText02);
        
        // Set listeners for each button (set the lens drawables)
        mButtonOne.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
                Log.d(TAG, "Button 1");
                // Both drawables are assigned before startActivity because the new activity reads
                // glassesOff in its onCreate.
                glassesOff = mRes.getDrawable(R.drawable.h1n);
                glassesOn = mRes.getDrawable(R.drawable.h1s);
                startActivity(mSpeakIntent);
            }
        });
        
        mButtonTwo.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
                Log.d(TAG, "Button 2");
                glassesOff = mRes.getDrawable(R.drawable.h2n);
                glassesOn = mRes.getDrawable(R.drawable.h2s);
                startActivity(mSpeakIntent);
            }
        });
        
        mButtonThree.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
                Log.d(TAG, "Button 3");
                glassesOff = mRes.getDrawable(R.drawable.h3n);
                glassesOn = mRes.getDrawable(R.drawable.h3s);
                startActivity(mSpeakIntent);
            }
        });
        
        mButtonFour.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
                Log.d(TAG, "Button 4");
                glassesOff = mRes.getDrawable(R.drawable.h4n);
                glassesOn = mRes.getDrawable(R.drawable.h4s);
                startActivity(mSpeakIntent);
            }
        });
    }
}
