/*
 * Robolectric check that Main starts with its title and the eight-state spinner in the order the
 * other tests rely on.
 */
package com.ixnolor.fishing;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void startsWithTitleAndTheEightStates() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals("My Fishing Mate", ((TextView) main.findViewById(R.id.titlebar)).getText().toString());
		Spinner states = (Spinner) main.findViewById(R.id.spnState);
		// Positions 0 and 7 pin the first and last entries.
		assertEquals(8, states.getCount());
		assertEquals("Australian Capital Territory", states.getItemAtPosition(0).toString());
		assertEquals("Western Australia", states.getItemAtPosition(7).toString());
	}
}
