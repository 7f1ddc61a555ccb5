package melsatro.test;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

/* The start: launches the timer in Robolectric and prints what its screen shows */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() {
		myMelsaTro app = Robolectric.buildActivity(myMelsaTro.class).setup().get();
		for (int id : new int[] { R.id.myValue, R.id.myClock, R.id.btnRun })
			System.out.println(((TextView)app.findViewById(id)).getText());
	}
}
