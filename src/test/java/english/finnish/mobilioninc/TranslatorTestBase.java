/*
 * Gives each test a fresh local TranslationServer and a freshly launched app. Before each test it
 * starts the server on a free port, points the "translate.api.url" property at it, launches the
 * activity named by the manifest's launcher intent and runs pending main-looper work; after each
 * test it stops the server. The helpers click views, read TextViews, poll conditions while running
 * the main looper, and list logged analytics event names.
 */
package english.finnish.mobilioninc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import translationserver.TranslationServer;

/** Starts the translation stand-in server and the app's launcher Activity, as Android would. */
@RunWith(RobolectricTestRunner.class)
public abstract class TranslatorTestBase {
    TranslationServer server;
    EnglishFinnishTranslator activity;

    @Before
    public void launch() throws Exception {
        // Port 0 lets the server take any free port, so its address is read back with url().
        server = new TranslationServer(0);
        // Set before launch, so every request the app makes reaches this server and not the public
        // service.
        System.setProperty("translate.api.url", server.url());
        activity = (EnglishFinnishTranslator) launchApp();
        // Runs work the launch posted to the main looper, such as the rating dialog, before any
        // test step.
        idle();
    }

    /** Creates the manifest's content providers, then the Activity of its launcher intent. */
    static Activity launchApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager packageManager = context.getPackageManager();
        // Content providers are set up before the Activity, in the order Android uses, so anything
        // the app starts through them exists when onCreate runs.
        for (ProviderInfo provider : packageManager.getPackageInfo(
            context.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        // The launcher intent names the Activity class, so the test runs whichever Activity the
        // manifest marks as the launcher.
        Intent launcher = packageManager.getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(
            Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most 10 seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition, then fails if the 10-second deadline has passed, otherwise runs
        // the main looper and sleeps 10 ms before the next check.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    TextView text(int id) {
        return (TextView) activity.findViewById(id);
    }

    /**
     * Sets the input, clicks the given button, and waits until the output equals the expected text
     * exactly.
     */
    void typeAndWaitForOutput(String input, int button, String output) throws InterruptedException {
        text(R.id.fromText).setText(input);
        click(button);
        waitFor(() -> text(R.id.toText).getText().toString().equals(output));
    }

    static List<String> events() {
        // Each log message starts with the event name followed by a space, so the first word is
        // kept; for "Copy_Text ..." the entry is "Copy_Text".
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
            .map(log -> log.msg.split(" ")[0]).collect(Collectors.toList());
    }
}
