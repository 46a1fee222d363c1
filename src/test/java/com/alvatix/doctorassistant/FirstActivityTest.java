/*
 * Swipes the guide pager and checks that only a tap-like drag on the third page starts
 * MainActivity and finishes the guide.
 */
package com.alvatix.doctorassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;

public class FirstActivityTest extends AppTest {

	@Test
	public void guidePagesOpenHomeFromTheThirdPage() {
		FirstActivity a = launch(FirstActivity.class);
		View pages = a.findViewById(R.id.view);
		// A drag that ends where it starts acts as a tap, and on the first page it starts nothing.
		drag(pages, 0.5f, 0.5f);
		assertNull("only the third page leads on", shadowOf(a).getNextStartedActivity());
		// Two leftward swipes bring the pager to the third page.
		drag(pages, 0.9f, 0.1f);
		drag(pages, 0.9f, 0.1f);
		assertFalse(a.isFinishing());
		drag(pages, 0.5f, 0.5f);
		assertEquals(MainActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
