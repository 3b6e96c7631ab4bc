// Start command's host (test/start only): Robolectric standing in for a device runs the app through its launcher intent.
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host of the README's start command (Robolectric stands in for a device): starts the server
 * replacement, then the app through the manifest's launcher intent, follows each screen it opens
 * and prints the screen it reaches. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = null;
		for (int i = 0; i < 100 && intent != null; i++) {
			if (screen == null || intent.getComponent() != null) {
				screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
				System.out.println("Screen: " + screen.getClass().getSimpleName());
			}
			intent = null;
			for (int j = 0; j < 21 && intent == null; j++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
				Thread.sleep(50);
				intent = shadowOf(app).getNextStartedActivity();
			}
		}
		System.out.println("Screen reached: " + screen.getClass().getSimpleName());
	}
}
