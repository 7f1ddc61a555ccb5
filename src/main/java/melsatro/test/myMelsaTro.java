/*
 * A countdown timer screen for Android that repeats: a Start/Pause button schedules a Runnable on
 * a Handler, which ticks once a second, lowers the seconds left, redraws them as mm:ss and plays a
 * sound at set points. Four fields hold the shared state: nTimeSet is the preset, nTimeLeft is the
 * count, mStartTime is the uptime of the next tick and is zero when stopped, and bTimeRunning is
 * the run flag. While the timer is stopped, the zoom controls change the preset in 10-second
 * steps. A single MediaPlayer field holds the current sound.
 */
package melsatro.test;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ZoomControls;

public class myMelsaTro extends Activity {

	private MediaPlayer mMediaPlayer;
	private Handler hTiming = new Handler();
	protected long mStartTime;
	protected int nTimeLeft;
	protected int nBlinky = 0;
	protected int nTimeSet = 120;
	protected boolean bTimeRunning = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.main);
		// The clock's text size is multiplied by the screen width over the width of its starting
		// text, times 0.99; for example, text 400px wide on a 1080px screen grows by about 2.67
		// times.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		TextView myVal = findViewById(R.id.myValue);
		TextView myTimer = findViewById(R.id.myClock);
		ZoomControls myZoom = findViewById(R.id.zmSetTime);
		
		// stretch the timer display out to full screen width
		myTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)
			((double) myTimer.getTextSize()*
			((float)dm.widthPixels / myTimer.getPaint().measureText((String)myTimer.getText()))*0.99d));
		myVal.setText("Skyhopper's Flight Timer v0.2");
        myVal.bringToFront();
		Button myRun = findViewById(R.id.btnRun);
		myRun.setText("Start");
		// Sets nTimeLeft from the preset of 120 so the clock first shows 02:00.
		btnClickReset(null);
		myZoom.setOnZoomInClickListener(new View.OnClickListener(){
		
			public void onClick(View v) {
					nTimeSet += 10;
					if (nTimeSet > 30*60) nTimeSet = 30*60; //30 minutes
					nTimeLeft = nTimeSet;
					showTimer(nTimeSet);
			}
		});
		myZoom.setOnZoomOutClickListener(new View.OnClickListener(){
			
			public void onClick(View v) {
					nTimeSet -= 10;
					if (nTimeSet < 30) nTimeSet = 30; //30 seconds
					nTimeLeft = nTimeSet;
					showTimer(nTimeSet);
			}
		});
	}
	/* Starts the countdown, or pauses it when it is running */
	public void btnClickRun(View srcView) {
		Button myRun = findViewById(R.id.btnRun);
		TextView myTimer = findViewById(R.id.myClock);
		ZoomControls myZoom = findViewById(R.id.zmSetTime);
		
		// The button's label doubles as the running state.
		if ("Start".equals(myRun.getText().toString())) {
			myRun.setText("Pause");
			// So if UpdateTimeTask is not running, then make sure it is
			if (mStartTime == 0) {
				myTimer.setTextColor(Color.rgb(0xF8, 0xF8, 0xF8));
				myZoom.setVisibility(View.INVISIBLE);
				mStartTime = SystemClock.uptimeMillis();
				bTimeRunning = true;
				hTiming.removeCallbacks(mUpdateTimeTask);
				// The first tick comes after 100 ms; later ticks are posted at absolute times one
				// second apart, so the time spent in run() does not add up as drift.
				hTiming.postDelayed(mUpdateTimeTask, 100);
			}
		} else {
			myRun.setText("Start");
			myTimer.setTextColor(Color.rgb(0xFF, 0xE0, 0xF0));
			// More or less cancel mUpdateTimeTask
			mStartTime = 0;
			bTimeRunning = false;
			hTiming.removeCallbacks(mUpdateTimeTask);
		}
	}
	public void btnClickReset(View srcView) {
		TextView myTimer = findViewById(R.id.myClock);
		nTimeLeft = nTimeSet;
		if (bTimeRunning) {
			myTimer.setTextColor(Color.rgb(0xF8, 0xF8, 0xF8));
			// Matches the wrap value in run(); with a preset of 120 the next tick gives 118, which
			// plays the gong.
			nTimeLeft = nTimeSet - 1;
		}
		else {
			myTimer.setTextColor(Color.rgb(0xE0, 0xFF, 0xE0));
			findViewById(R.id.zmSetTime).setVisibility(View.VISIBLE);
		}
		showTimer(nTimeLeft);
	}
	/* Shows the time left as mm:ss */
	public void showTimer(int nShowme) {
		TextView myTimer = findViewById(R.id.myClock);
			myTimer.setText(String.format("%02d:%02d", nTimeLeft/60, nTimeLeft%60));
	}		
    /**
     * Counts down one second, reschedules itself and plays the sounds
     */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			mStartTime += 1000;
			nTimeLeft--;
			// After 00:00 the next tick wraps; with a preset of 120 it gives -1, then 119, so the
			// count repeats.
			if (nTimeLeft < 0) nTimeLeft = nTimeSet - 1;
			showTimer(nTimeLeft);
			hTiming.postAtTime(this,	// run this Runnable again
							mStartTime);
							
			// The checks run in this order, so the gong wins over the other cases; minute beeps
			// sound at 60, 120 and so on, short honks from 10 down to 3, and a long honk at 2.
			if (nTimeLeft == nTimeSet-2) {
				playAudio(0);	//5-second gong
			} else if (nTimeLeft % 60 == 0 && nTimeLeft > 10) {
				playAudio(60);	//small beep every minute
			} else if (nTimeLeft < 11 && nTimeLeft > 2) {
				playAudio(1);	//short car-horn honk()
			} else if (nTimeLeft == 2) {
				playAudio(3);	//LONG car-horn honk()
			}
		}
	};

	/**
	 * Code 1 is a short honk, 3 a long honk, 0 a gong, and any other value a beep; the previous
	 * player is released first, so a new sound cuts off one that is still playing.
	 */
	private void playAudio(int nWhatSound) {
		//Accepts an integer code for sound to play
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
 		try {
			if (nWhatSound == 1) {
				mMediaPlayer = MediaPlayer.create(this, R.raw.car_honk_1s);
			} else if (nWhatSound == 3) {
				mMediaPlayer = MediaPlayer.create(this, R.raw.car_honk_3s);
			} else if (nWhatSound == 0) {
				mMediaPlayer = MediaPlayer.create(this, R.raw.gong_5s);
			} else {
				mMediaPlayer = MediaPlayer.create(this, R.raw.small_beep);
			}
 			mMediaPlayer.setLooping(false);
			mMediaPlayer.start();

		} catch (Exception e) {
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		// Drops the pending tick so it cannot run after the activity is destroyed.
		hTiming.removeCallbacks(mUpdateTimeTask);
		finish();
	}
}
