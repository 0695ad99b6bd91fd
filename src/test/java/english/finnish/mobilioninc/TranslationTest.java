/*
 * Tests the translation paths: the convert button in both directions, the keyboard's Go action,
 * paste from the clipboard, empty input, an unreachable server and a direct TranslateApi call that
 * gets an error answer. Each UI test types or puts text into the input and polls the output until
 * the local server's translation arrives on the main looper.
 */
package english.finnish.mobilioninc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;


public class TranslationTest extends TranslatorTestBase {
    @Test
    public void convertButtonTranslatesBothDirections() throws Exception {
        typeAndWaitForOutput("Good morning friend", R.id.convertBTN, "hyvä huomenta ystävä");
        // The dialog shown during the request must be closed once the output has arrived.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(R.id.swapLanguage);
        // After a swap the input is Finnish and the answer English.
        typeAndWaitForOutput("kiitos ystävä", R.id.convertBTN, "thank friend");
    }

    @Test
    public void emptyInputShowsTheDirectionsMessageAndSendsNothing() {
        click(R.id.convertBTN);
        assertEquals("Please enter some text first", ShadowToast.getTextOfLatestToast());
        click(R.id.swapLanguage);
        click(R.id.convertBTN);
        assertEquals("Kirjoita ensin tekstiä", ShadowToast.getTextOfLatestToast());
        // Empty input must send no request, so neither a success nor a failure event is logged.
        assertFalse(events().contains("Successful_TextTranslation") || events().contains("Failed_Translation"));
    }

    @Test
    public void keyboardGoActionTranslates() throws Exception {
        text(R.id.fromText).setText("hello world");
        // The Go action on the keyboard runs the same translation as the button.
        text(R.id.fromText).onEditorAction(EditorInfo.IME_ACTION_GO);
        waitFor(() -> text(R.id.toText).getText().toString().equals("hei maailma"));
    }

    @Test
    public void pasteTranslatesTheClipboardAndAnEmptyClipboardHasNothingToPaste() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        click(R.id.paste);
        // An empty clipboard gives a toast; once it holds text, paste both fills the input and
        // translates it.
        assertEquals("Nothing to paste", ShadowToast.getTextOfLatestToast());
        clipboard.setPrimaryClip(ClipData.newPlainText("copy", "cold snow"));
        click(R.id.paste);
        assertEquals("cold snow", text(R.id.fromText).getText().toString());
        waitFor(() -> text(R.id.toText).getText().toString().equals("kylmä lumi"));
    }

    @Test
    public void unreachableServiceShowsNoConnectionThenItsSecondMessage() throws Exception {
        // With the server stopped the request fails to connect, which must show a connection toast
        // and close the dialog.
        server.stop();
        text(R.id.fromText).setText("hello");
        click(R.id.convertBTN);
        waitFor(() -> "No internet connection".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The second message follows the first after a delay of at most one second on the main
        // looper.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Please check your connection and try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anErrorAnswerFromTheServiceReachesOnFailure() throws Exception {
        // A one-element array lets the anonymous listener store the message while the local
        // variable stays effectively final.
        String[] error = new String[1];
        // The listener is attached after the request thread has started; this still works because
        // results are posted to the main looper, which waitFor runs.
        new TranslateApi("en", "sv", "hello").setTranslateListener(new TranslateApi.TranslateListener() {
            @Override
            public void onSuccess(String translation) {
                error[0] = "success: " + translation;
            }

            @Override
            public void onFailure(String message) {
                error[0] = message;
            }
        });
        waitFor(() -> error[0] != null);
        // The server's error answer for the pair "en|sv" must reach onFailure with details that
        // name the pair.
        assertTrue(error[0], error[0].contains("en|sv"));
    }
}
