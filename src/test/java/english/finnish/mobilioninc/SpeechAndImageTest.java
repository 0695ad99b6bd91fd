/*
 * Covers the input paths that leave the app and come back with a result: speech recognition,
 * text-to-speech for both fields, and an image picked, cropped and read into the input before it
 * is translated. Each test takes the intent the activity started for a result from Robolectric,
 * then hands back a made-up result through receiveResult, as the system would. Translations arrive
 * from the local server on the main looper, so checks on the output use waitFor.
 */
package english.finnish.mobilioninc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class SpeechAndImageTest extends TranslatorTestBase {
    @Test
    public void recognizedSpeechIsPutInTheInputAndTranslated() throws Exception {
        click(R.id.micFrom);
        // Holds both the started intent and its request code, which the second half checks against
        // 123.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        assertEquals("en", request.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // The recognizer returns two candidates; only the first, "good evening", is expected in
        // the input.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
            RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("good evening", "good heaven"))));
        assertEquals("good evening", text(R.id.fromText).getText().toString());
        // The output comes from the server through another thread and the main looper, so it is
        // polled rather than read at once.
        waitFor(() -> text(R.id.toText).getText().toString().equals("hyvä iltaa"));

        click(R.id.swapLanguage);
        click(R.id.micFrom);
        request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(123, request.requestCode);
        // After a swap the recognizer is asked for Finnish, so the language follows the current
        // input direction.
        assertEquals("fi", request.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // A cancelled recognizer brings no text, so the old input is not translated again.
        Dialog shown = ShadowDialog.getLatestDialog();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // The latest dialog stays the same object, showing that the cancelled result opened no new
        // dialog.
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void speakersSpeakTheInputAndTheOutputWithEachLanguagesEngine() {
        // The two TextToSpeech engines are private fields, so they are read by reflection.
        TextToSpeech first = ReflectionHelpers.getField(activity, "firstLanguageSpeech");
        TextToSpeech second = ReflectionHelpers.getField(activity, "secondLanguageSpeech");
        // The Finnish locale must be made available before onInit runs, or the second engine could
        // not be set to Finnish.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("fi"));
        // Robolectric does not call the init listener itself, so the test reports a successful
        // start by hand.
        shadowOf(second).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(new Locale("fi"), shadowOf(second).getCurrentLanguage());

        click(R.id.volFrom);
        // With an empty input the first speaker speaks a prompt instead of the text.
        assertEquals("Please enter some text first", shadowOf(first).getLastSpokenText());
        text(R.id.fromText).setText("hello");
        click(R.id.volFrom);
        assertEquals("hello", shadowOf(first).getLastSpokenText());
        click(R.id.toVol);
        assertEquals("The Finnish translation appears here", shadowOf(second).getLastSpokenText());
    }

    @Test
    public void aPickedImageIsCroppedReadAndTranslated() throws Exception {
        // Granting write access in advance lets the gallery pick start without a permission
        // request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.camera_translate);
        AlertDialog sourceDialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the source dialog leads to the gallery pick, as the ACTION_PICK assert shows.
        shadowOf(sourceDialog).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // Draws "good morning" in dark text on a white 640 by 160 image so the phrase can be read
        // back out of the cropped picture later.
        Bitmap image = Bitmap.createBitmap(640, 160, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(64);
        new Canvas(image).drawText("good morning", 40, 100, paint);
        File png = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The picked image only goes on to the crop: neither the hint nor any input is translated yet.
        assertEquals("", text(R.id.fromText).getText().toString());
        assertSame(sourceDialog, ShadowDialog.getLatestDialog());

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // Runs the crop library's activity with the intent the app started, presses its button
        // labelled "Crop", and returns that screen's result code and intent to the app.
        Activity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ArrayList<View> cropButton = new ArrayList<>();
        cropScreen.getWindow().getDecorView().findViewsWithText(cropButton, "Crop", View.FIND_VIEWS_WITH_TEXT);
        cropButton.get(0).performClick();
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        // trim allows whitespace around the text read from the image.
        assertEquals("good morning", text(R.id.fromText).getText().toString().trim());
        waitFor(() -> text(R.id.toText).getText().toString().equals("hyvä huomenta"));
    }

    @Test
    public void cameraTranslationNeedsBothPermissionsAndARefusalShowsItsToast() {
        click(R.id.camera_translate);
        // Item 0 is the camera choice, which first asks for permissions under request code 200.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        // Robolectric records the system permission screen as a started activity; reading it here
        // keeps it from being taken for the capture intent later.
        shadowOf(activity).getNextStartedActivityForResult(); // the system's permission screen
        // One refusal out of the two permissions is enough to show the toast and start no capture.
        activity.onRequestPermissionsResult(200, request.requestedPermissions,
            new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Accept permission to use camera translation", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        activity.onRequestPermissionsResult(200, request.requestedPermissions,
            new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // Once both are granted, the camera is started for a result under request code 2001.
        assertEquals(2001, capture.requestCode);
    }
}
