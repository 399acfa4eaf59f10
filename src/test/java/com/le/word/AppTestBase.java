/*
 * Base class for Robolectric tests of the app. Before each test it closes the shared database,
 * deletes the copied dictionary file and runs the host's process start, so every test begins from
 * the bundled data. Subclasses start the backend only when they need it, and it is stopped after
 * the test. The static helpers launch activities, tap views by their text, and pump the main
 * looper until background work has finished.
 */
package com.le.word;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.le.word.io.MyAppContentProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import host.AppStart;
import host.MusicServer;

/** Each test starts the app's process afresh, with the bundled database, as the host does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Context context;
	protected MusicServer server;

	@Before
	public void startProcess() {
		// Closed before the file is deleted, so the provider holds no handle to the removed file
		// when the process starts again.
		MyAppContentProvider.closeDatabase();
		new File("/data/data/com.le.word/musicdict.sqlite").delete();
		context = RuntimeEnvironment.getApplication();
		AppStart.startProcess();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** The backend with the tests' own data. */
	protected void startServer() throws IOException {
		// Serves the files under the test resources' server folder. Keeping the instance in the
		// field lets stopServer shut it down after the test.
		server = AppStart.startServer(new File("src/test/resources/server"));
	}

	protected void goOffline() {
		// A null active network makes the app see itself as offline.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/** Runs the main looper until the app's background work brings the condition about. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds of idling the main looper and sleeping 20 ms, about ten seconds, before
		// the test fails. Idling runs posted callbacks such as onPostExecute, and the sleep gives
		// background threads time to finish.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Taps the last view showing that text (a button comes after its title), as a finger does. */
	protected static void tap(Activity activity, String text) {
		ArrayList<View> views = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(views, text,
				View.FIND_VIEWS_WITH_TEXT);
		// Throws if no view shows that text.
		views.get(views.size() - 1).performClick();
	}

	protected static Intent nextStarted(Activity activity) {
		// Each call takes the next intent off the shadow's queue, so a second call returns the
		// start after it.
		return shadowOf(activity).getNextStartedActivity();
	}
}
