/*
 * Checks the first-run flow across two MainActivity starts in one test: the first start puts
 * WhatsNewFragment over the main menu at index 0.
 */
package com.lanratro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityStartTest extends AppTestBase {

	@Test
	public void firstStartAddsWhatsNewOverTheMainMenuAndTheNextStartDoesNot() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof TDApplication);

		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		assertTrue(activity.getFragmentAtIndex(0) instanceof MainMenuFragment);
		assertTrue(top() instanceof WhatsNewFragment);
		activity.finish();

		// Whatever the first start stored carries over, so this second start shows only the main
		// menu.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		assertTrue(top() instanceof MainMenuFragment);
		assertEquals(0, activity.getIndexOfFragment(top()));
	}
}
