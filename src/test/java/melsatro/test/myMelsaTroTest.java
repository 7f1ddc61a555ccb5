/*
 * Runs the flight timer activity under Robolectric and checks its screen, controls, timing and
 * sounds from outside. Before each test, launch() gives every media source a 500 ms duration and
 * brings the activity up through setup(). The helpers read text, click views and advance the
 * paused main looper. Each test then drives the activity through clicks and simulated time only.
 */
package melsatro.test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class myMelsaTroTest {

	/**
	 * Kept, not just the activity, so a test can drive later lifecycle steps such as pause, stop
	 * and destroy.
	 */
	private ActivityController<myMelsaTro> controller;
	private myMelsaTro app;

	@Before
	public void launch() {
		// Every media source reports 500 ms of length and no preparation delay, so the shadow
		// players can prepare and play without real files.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		controller = Robolectric.buildActivity(myMelsaTro.class).setup();
		app = controller.get();
	}

	private String text(int id) {
		return ((TextView)app.findViewById(id)).getText().toString();
	}

	private void press(int id) {
		app.findViewById(id).performClick();
	}

	/* child 0 of the zoom controls is their − button, child 1 their + */
	private void zoom(int child, int times) {
		for (int i = 0; i < times; i++)
			((ViewGroup)app.findViewById(R.id.zmSetTime)).getChildAt(child).performClick();
	}

	/**
	 * Moves the main looper's clock forward by millis and runs the tasks that fall due in that
	 * span, which is what makes the timer tick here.
	 */
	private void pass(long millis) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private MediaPlayer player() {
		// Reads the activity's private player field by name, so renaming that field breaks these
		// tests at run time.
		return ReflectionHelpers.getField(app, "mMediaPlayer");
	}

	@Test
	public void launchShowsTheIdlePresetOnAStretchedClock() {
		TextView myClock = app.findViewById(R.id.myClock);
		View myValue = app.findViewById(R.id.myValue);
		ViewGroup screen = (ViewGroup)myValue.getParent();
		assertTrue(app.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertEquals("Skyhopper's Flight Timer v0.2", text(R.id.myValue));
		// Being the last child of its parent, the title view is drawn over its siblings.
		assertSame(myValue, screen.getChildAt(screen.getChildCount() - 1));
		// the layout's text size is stretched to fill the screen's width
		assertTrue(myClock.getTextSize() > 10 * new TextView(app).getTextSize());
		assertEquals("Start", text(R.id.btnRun));
		assertEquals("02:00", text(R.id.myClock));
		assertEquals(Color.rgb(0xE0, 0xFF, 0xE0), myClock.getCurrentTextColor());
		assertEquals(View.VISIBLE, app.findViewById(R.id.zmSetTime).getVisibility());
	}

	@Test
	public void zoomControlsSetThePresetInTenSecondStepsWithinItsBounds() {
		zoom(1, 2);
		assertEquals("02:20", text(R.id.myClock));
		zoom(0, 1);
		assertEquals("02:10", text(R.id.myClock));
		zoom(0, 20);
		assertEquals("00:30", text(R.id.myClock));
		zoom(1, 200);
		assertEquals("30:00", text(R.id.myClock));
	}

	@Test
	public void startTicksEachSecondAndPauseHoldsTheTimeLeft() {
		press(R.id.btnRun);
		assertEquals("Pause", text(R.id.btnRun));
		assertEquals(View.INVISIBLE, app.findViewById(R.id.zmSetTime).getVisibility());
		assertEquals(Color.rgb(0xF8, 0xF8, 0xF8), ((TextView)app.findViewById(R.id.myClock)).getCurrentTextColor());
		// The first tick lands 100 ms after Start: at 99 ms the clock still shows 02:00, and at
		// 100 ms it shows 01:59.
		pass(99);
		assertEquals("02:00", text(R.id.myClock));
		pass(1);
		assertEquals("01:59", text(R.id.myClock));
		// Later ticks come 1000 ms apart: 800 ms after the first tick nothing has changed, and 100
		// ms more brings 01:58.
		pass(800);
		assertEquals("01:59", text(R.id.myClock));
		pass(100);
		assertEquals("01:58", text(R.id.myClock));
		press(R.id.btnRun);
		assertEquals("Start", text(R.id.btnRun));
		pass(5000);
		assertEquals("01:58", text(R.id.myClock));
		press(R.id.btnRun);
		pass(100);
		assertEquals("01:57", text(R.id.myClock));
	}

	@Test
	public void resetWhileRunningGoesOnFromPresetLessOneAndWhileStoppedShowsThePreset() {
		press(R.id.btnRun);
		// A press of the run button while running pauses the count, so the second Reset here acts
		// on a stopped timer.
		pass(2100);
		press(R.id.btnReset);
		assertEquals("01:59", text(R.id.myClock));
		pass(1000);
		assertEquals("01:58", text(R.id.myClock));
		press(R.id.btnRun);
		press(R.id.btnReset);
		assertEquals("02:00", text(R.id.myClock));
		assertEquals(View.VISIBLE, app.findViewById(R.id.zmSetTime).getVisibility());
	}

	@Test
	public void countdownPastZeroStartsANewCycleAtPresetLessOne() {
		// Nine 10 s steps down from 120 s leave a 30 s preset, so a whole cycle fits in a short
		// test.
		zoom(0, 9);
		press(R.id.btnRun);
		pass(29000);
		assertEquals("00:00", text(R.id.myClock));
		pass(1000);
		assertEquals("00:29", text(R.id.myClock));
	}

	@Test
	public void soundCuesPlayAtTheirTimesEachReleasingTheOneBefore() {
		press(R.id.btnRun);
		pass(1000);
		MediaPlayer gong = player();
		assertEquals(R.raw.gong_5s, shadowOf(gong).getSourceResId());
		// Cues land 1 s, 59 s, 109 s and 117 s after Start, and each cue's player is checked after
		// the next one takes the field.
		pass(58000);
		assertEquals(R.raw.small_beep, shadowOf(player()).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(gong).getState());
		pass(50000);
		assertEquals(R.raw.car_honk_1s, shadowOf(player()).getSourceResId());
		pass(8000);
		assertEquals(R.raw.car_honk_3s, shadowOf(player()).getSourceResId());
	}

	@Test
	public void closingReleasesThePlayerAndStopsTheTicks() {
		press(R.id.btnRun);
		pass(1000);
		MediaPlayer gong = player();
		// The 5000 ms that follow check that no tick still fires once the activity is gone, so the
		// clock keeps 01:58.
		controller.pause().stop().destroy();
		pass(5000);
		assertEquals("01:58", text(R.id.myClock));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(gong).getState());
	}
}
