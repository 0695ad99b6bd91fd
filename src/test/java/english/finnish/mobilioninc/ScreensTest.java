/*
 * Drives the main screen's buttons, menu, back dialog and interstitial counter, and checks what
 * each one shows, starts or logs. Swapping the language direction also switches every label and
 * toast between English and Finnish, so several tests repeat an action after a swap to check both
 * sets of texts. Started intents are read back from Robolectric's record of the activity, and
 * events come from the base class's Firebase Analytics log reader.
 */
package english.finnish.mobilioninc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import p5.g_2;

public class ScreensTest extends TranslatorTestBase {
    /**
     * Pops the oldest started intent that has not been read yet, so each call matches the next
     * startActivity in order.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void swapFlipsLabelsHintAndPlaceholderAndClearsTheInput() {
        text(R.id.fromText).setText("hello");
        // A swap both flips the direction and empties the input, so "hello" must be gone
        // afterwards.
        click(R.id.swapLanguage);
        assertEquals("Suomesta", text(R.id.fromLabel).getText().toString());
        assertEquals("Kirjoita suomenkielinen teksti tähän", text(R.id.fromText).getHint().toString());
        assertEquals("Englanniksi", text(R.id.toLabel).getText().toString());
        assertEquals("Englanninkielinen käännös näkyy tässä", text(R.id.toText).getText().toString());
        assertEquals("", text(R.id.fromText).getText().toString());
        // A second swap restores the English labels, so swapping works as a toggle.
        click(R.id.swapLanguage);
        assertEquals("From English", text(R.id.fromLabel).getText().toString());
    }

    @Test
    public void copyPutsTheOutputOnTheClipboardWithTheDirectionsToast() {
        click(R.id.copytext);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("The Finnish translation appears here", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
        // After the swap the same copy action must raise its toast in Finnish.
        click(R.id.swapLanguage);
        click(R.id.copytext);
        assertEquals("Kopioitu leikepöydälle", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheOutputAndEmptyOutputHasNothingToShare() {
        click(R.id.share_text);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, so the shared text is
        // read from that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("The Finnish translation appears here", send.getStringExtra(Intent.EXTRA_TEXT));
        // Emptying the output through the activity's own field makes the second share have nothing
        // to send, which must show a toast instead of a chooser.
        activity.toText.setText("");
        click(R.id.share_text);
        assertEquals("Nothing to share", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearEmptiesTheInputWithTheDirectionsToast() {
        text(R.id.fromText).setText("hello");
        click(R.id.clear);
        assertEquals("", text(R.id.fromText).getText().toString());
        assertEquals("Text cleared", ShadowToast.getTextOfLatestToast());
        click(R.id.swapLanguage);
        click(R.id.clear);
        assertEquals("Teksti tyhjennetty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullscreenShowsTheOutputInItsOwnScreen() {
        click(R.id.fullscreen);
        // Builds the full-screen activity from the exact intent the click started, so its "TEXT"
        // extra is what appears on the new screen.
        FullscreenText screen = Robolectric.buildActivity(FullscreenText.class, nextStarted()).setup().get();
        assertEquals("The Finnish translation appears here",
            ((android.widget.TextView) screen.findViewById(R.id.fullscreenText)).getText().toString());
    }

    @Test
    public void menuOpensSpeechSettingsRatingAndStorePageAndSharesTheApp() {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // The menu has four items: speech settings, rate, the store page and sharing the app.
        assertEquals(4, menu.size());
        activity.onOptionsItemSelected(menu.findItem(R.id.TextToSpeechSettings));
        assertEquals("com.android.settings.TTS_SETTINGS", nextStarted().getAction());
        activity.onOptionsItemSelected(menu.findItem(R.id.action_rate));
        // The rating dialog is a fragment added through a transaction, so the main looper must run
        // before the "rating" tag can be found.
        idle();
        assertTrue(((g_2) activity.getSupportFragmentManager().findFragmentByTag("rating")).getDialog().isShowing());
        activity.onOptionsItemSelected(menu.findItem(R.id.action_pro));
        // Without checkActivities, Robolectric records the market intent even though no app
        // handles it.
        assertEquals("market://dev?id=DEVELOPER_ID", nextStarted().getDataString());
        activity.onOptionsItemSelected(menu.findItem(R.id.action_share));
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=english.finnish.mobilioninc"));

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser for the web store address only, and checkActivities makes
        // Robolectric refuse intents that resolve to no activity; the market intent now has no
        // handler, so the second store pick must start the web address instead, as the assert
        // checks.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.onOptionsItemSelected(menu.findItem(R.id.action_pro));
        assertEquals(web.getDataString(), nextStarted().getDataString());
    }

    @Test
    public void backShowsTheExitDialogWithItsBannerCancelStaysAndExitFinishes() {
        // Back does not leave at once but shows an exit dialog that carries its own banner.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit?", shadowOf(dialog).getTitle().toString());
        assertTrue(((ViewGroup) dialog.findViewById(R.id.app_exit_ad_container)).getChildAt(0) instanceof AdView);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dismissal is posted to the main looper, so it has to run before isShowing is
        // checked.
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // After a swap the exit dialog's title and buttons come out in Finnish, and its positive
        // button finishes the activity.
        click(R.id.swapLanguage);
        activity.onBackPressed();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Haluatko poistua?", shadowOf(dialog).getTitle().toString());
        assertEquals("Poistu", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anInterstitialShowsOnceTheSwapCountPassesItsTargetAndConfigUpdatesAreReRead() {
        // Four swaps are not yet enough to log an interstitial under the counting that the comment
        // below describes, whatever target in [3, 5] was drawn.
        for (int i = 0; i < 4; i++) {
            click(R.id.swapLanguage);
        }
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        // By the seventh swap the count, 6, has passed any target drawn from [3, 5].
        for (int i = 0; i < 3; i++) {
            click(R.id.swapLanguage);
        }
        assertFalse(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        // The interstitial is also logged as an analytics event named after the action that
        // triggered it.
        assertTrue(events().contains("InterstitialAd_SwapLanguage"));

        // Zeroing both bounds first means that getting back 3 and 5 can only come from re-reading
        // the config.
        activity.swapMin = 0;
        activity.swapMax = 0;
        // Reads the private listener list of the Remote Config instance and takes the most
        // recently added listener, then fires an update naming the swap minimum key.
        List<ConfigUpdateListener> listeners = ReflectionHelpers.getField(FirebaseRemoteConfig.getInstance(), "updateListeners");
        listeners.get(listeners.size() - 1).onUpdate(new ConfigUpdate(Collections.singleton("NumberOfLanguageSwapMinimum")));
        // The re-read finishes on the main looper, so it must run before the bounds are checked.
        idle();
        assertEquals(3, activity.swapMin);
        assertEquals(5, activity.swapMax);
    }

    @Test
    public void eachActionLogsItsEvent() {
        // Clicks each control once with the default screen state; containsAll ignores the order
        // and any extra events, and only the first word of each log line, the event name, is
        // compared.
        for (int id : new int[]{R.id.swapLanguage, R.id.clear, R.id.copytext, R.id.paste, R.id.micFrom,
            R.id.camera_translate, R.id.volFrom, R.id.toVol, R.id.fullscreen, R.id.share_text, R.id.convertBTN}) {
            click(id);
        }
        assertTrue(events().containsAll(Arrays.asList("Swap_Languages", "Clear_Text", "Copy_Text", "Paste_Text",
            "Mic_Button", "CameraTranslate_Button", "Speaker_1stLanguage", "Speaker_2ndLanguage", "Fullscreen_Button",
            "Share_Text", "Translate_Button")));
    }
}
