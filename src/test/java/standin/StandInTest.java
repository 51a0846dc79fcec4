/*
 * Base for these Robolectric tests: before each one it starts a fresh StandInServer and builds a
 * plain activity as the game. After each it stops the server and resets DeviceHost, so state
 * doesn't carry into the next test.
 */
package standin;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A test against the stand-in server, which runs for each test, from a game's activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected final StandInServer server = new StandInServer();
    protected Activity game;

    protected StandInTest() throws Exception {
    }

    @Before
    public void startServerAndGame() throws Exception {
        server.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() throws IOException {
        server.stop();
        DeviceHost.reset();
    }

    /**
     * The user's tap on the view.
     */
    protected static void tap(View view) {
        // Sends only an ACTION_UP at 5, 5 with no preceding down event; the tests rely on the ad
        // views treating that as a click.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }
}
