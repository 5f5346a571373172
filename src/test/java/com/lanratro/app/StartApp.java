/*
 * Starts MainActivity once under Robolectric and prints the visible view tree of page 0. Each view
 * gets one line with its class name and, for a TextView, its quoted text, indented two more spaces
 * per level.
 */
package com.lanratro.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host here (README: start command): creates MainActivity
 * from the real manifest and resources and prints the main menu that it shows as page 0.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Drains the main looper so the fragment transactions queued during setup have finished
		// before page 0 is read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Page 0 of " + activity.getTitle() + ":");
		print(activity.getFragmentAtIndex(0).getView(), "  ");
	}

	private static void print(View view, String indent) {
		// A view that is GONE or INVISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
