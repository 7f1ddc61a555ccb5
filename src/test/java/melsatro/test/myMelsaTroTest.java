package melsatro.test;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class myMelsaTroTest {

	private myMelsaTro app;

	@Before
	public void launch() {
		app = Robolectric.buildActivity(myMelsaTro.class).setup().get();
	}

	private String text(int id) {
		return ((TextView)app.findViewById(id)).getText().toString();
	}

	@Test
	public void launchShowsTheIdlePresetOnAStretchedClock() {
		TextView myClock = (TextView)app.findViewById(R.id.myClock);
		View myValue = app.findViewById(R.id.myValue);
		ViewGroup screen = (ViewGroup)myValue.getParent();
		assertTrue(app.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertEquals("Skyhopper's Flight Timer v0.2", text(R.id.myValue));
		assertSame(myValue, screen.getChildAt(screen.getChildCount() - 1));
		// the layout's text size is stretched to fill the screen's width
		assertTrue(myClock.getTextSize() > 10 * new TextView(app).getTextSize());
		assertEquals("Start", text(R.id.btnRun));
		assertEquals("02:00", text(R.id.myClock));
		assertEquals(Color.rgb(0xE0, 0xFF, 0xE0), myClock.getCurrentTextColor());
		assertEquals(View.VISIBLE, app.findViewById(R.id.zmSetTime).getVisibility());
	}
}
