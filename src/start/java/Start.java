// The start (README): runs the app under Robolectric, its host here, the way a user would: the launcher
// activity com.Splash, the splash delay, a tap on the continue button, then com.Home. It prints what
// each screen shows.
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.Home;
import com.Splash;

import config.AppFlags;

import java.time.Duration;

import money.tarot.reading.hd.daily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies the Android framework, so the app's activities run on the JVM without a
 * device.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		// setup drives create, start, resume and visible, so the splash layout exists before it is
		// printed.
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		print("Splash", splash);

		// Advances the paused main looper by exactly the splash delay, so work posted with that
		// delay has run before the second print.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(AppFlags.splashDelay));
		print("Splash after " + AppFlags.splashDelay + " ms", splash);

		// The continue label is a TextView; performClick fires its listener, and the shadow
		// records the started intent instead of launching it.
		splash.findViewById(R.id.tvsplashloading).performClick();
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("tap on the continue button opens " + next.getComponent().getClassName());

		// Home is built from the captured intent, just as the system would launch it.
		Home home = Robolectric.buildActivity(Home.class, next).setup().get();
		print("Home", home);
	}

	private static void print(String title, Activity activity) {
		System.out.println("== " + title + " ==");
		show(activity.getWindow().getDecorView());
	}

	private static void show(View view) {
		// A hidden or gone view skips its whole subtree, so only what a user could see is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			// A TextView counts as a button when it is a Button or has a click listener, which is
			// how the continue label gets marked.
			String kind = (view instanceof Button || view.hasOnClickListeners()) ? "[button] " : "";
			System.out.println(kind + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				show(group.getChildAt(i));
			}
		}
	}
}
