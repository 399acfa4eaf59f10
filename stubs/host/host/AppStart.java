// Stand-in for the Android device that hosts the app: it does the host's part at start (the app's
// data folder, the content provider that the manifest names), starts the launcher activity under
// Robolectric and each activity the app starts from there, until the home screen shows.
// The backend stand-in, MusicServer, runs beside it. Started by the README's start command.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.le.word.R;
import com.le.word.io.MyAppContentProvider;
import com.le.word.ui.LoadingActivity;
import com.le.word.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
	public static final String AUTHORITY = "com.le.word.provider";

	/** What Android does before the first activity: the app's data folder, then its provider. */
	public static void startProcess() {
		new File("/data/data/com.le.word").mkdirs();
		Robolectric.setupContentProvider(MyAppContentProvider.class, AUTHORITY);
	}

	/** Starts the backend on a loopback port and points the JVM's HTTP proxy at it. */
	public static MusicServer startServer(File dataDir) throws IOException {
		MusicServer server = new MusicServer(dataDir);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		return server;
	}

	/** Lets time pass on the main looper while the app's background work runs. */
	public static void run(long millis) throws InterruptedException {
		for (long passed = 0; passed < millis; passed += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		MusicServer server = startServer(new File("stubs/server"));
		startProcess();
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = null;
		while (!(activity instanceof MainActivity)) {
			activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			System.out.println("== screen: " + activity.getClass().getSimpleName());
			while ((intent = shadowOf(activity).getNextStartedActivity()) == null && !(activity instanceof MainActivity)) {
				run(500);
			}
			if (activity instanceof LoadingActivity) {
				System.out.println("== splash: " + (activity.findViewById(R.id.ad).getVisibility() == View.VISIBLE
						? "ad" : "logo") + " shown");
			}
		}
		run(3000);
		ListView list = (ListView) activity.findViewById(R.id.letterlist);
		System.out.println("== home: new message dot " + (activity.findViewById(R.id.red_icon).isShown()
				? "shown" : "hidden") + ", banner ad " + (activity.findViewById(R.id.ad).isShown() ? "shown" : "hidden"));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			System.out.println("== " + (list.getAdapter().isEnabled(i) ? "   " : "") + list.getAdapter().getItem(i));
		}
		server.stop();
	}
}
