/*
 * Gives Robolectric tests a temporary folder that JUnit clears after each test, and closes the
 * Host that a subclass stores in host once the test ends.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** What the app's tests share: a temporary folder, the host (each test makes it), the app closed after. */
public abstract class AppTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected Host host;

    @After
    public void closeApp() {
        // A test that fails before it makes its host leaves the field null, so the close is
        // skipped.
        if (host != null) {
            host.close();
        }
    }

    /** The next activity start the app asked for (in order), as Robolectric recorded it; null if none. */
    protected Intent started() {
        // Robolectric removes the intent it returns, so each call moves on to the next recorded
        // start; host must be set first.
        return shadowOf(host.app).getNextStartedActivity();
    }
}
