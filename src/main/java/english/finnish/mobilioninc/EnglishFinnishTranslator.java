/*
 * Translates text between two languages whose names and codes come from string resources, shows
 * the result in toText, and can read either side aloud through two text-to-speech engines. Input
 * reaches fromText by typing, pasting, speech recognition, or text recognition on a cropped camera
 * or gallery image. Each path builds a TranslateApi whose source and target codes are picked from
 * currentLanguage, then handles the outcome in a listener. After setup, currentLanguage is written
 * only by swapTranslationDirection and read by nearly every handler. Interstitial ads appear when
 * a per-action counter passes a random target drawn between minimum and maximum values from
 * Firebase Remote Config, and most actions log a Firebase Analytics event. onCreate must set
 * analytics and the language names before views and listeners are wired, because the handlers and
 * the first swap use them.
 */
package english.finnish.mobilioninc;

import static android.content.ContentValues.TAG;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import at.markushi.ui.CircleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class EnglishFinnishTranslator extends AppCompatActivity implements TextToSpeech.OnInitListener {
    /**
     * Tap counter shared by both speaker buttons, so taps on either side advance the same ad
     * threshold. Element 0 holds the count and is reset to 0 when an ad is shown.
     */
    final int[] speakerTapCount = {0};
    /**
     * Camera and storage are requested together by requestCameraPermission. This order fixes the
     * grantResults indices read for request code 200: index 0 is camera and index 1 is storage.
     */
    String[] cameraPermissions;
    String[] storagePermissions;
    /**
     * Content URI of the MediaStore row that openCamera creates. The camera writes the photo
     * there, and the request-code-2001 result crops the image from this field rather than from the
     * returned intent.
     */
    Uri imageUri;
    private ImageView micFromIcon;
    private ImageView volFromIcon;
    private ImageView clearIcon;
    private ImageView copyTextIcon;
    private ImageView pasteIcon;
    private ImageView fullscreenIcon;
    private ImageView shareTextIcon;
    private ImageView cameraTranslateIcon;
    private ImageView toVolIcon;
    private CircleButton convertButton;
    private TextView fromLabel;
    private TextView toLabel;
    private CircleButton swapLanguageButton;
    private EditText fromText;
    /**
     * Holds either the latest translation or the placeholder text set by swapTranslationDirection.
     * Speak, copy, share and fullscreen all read it, so before any translation they act on the
     * placeholder.
     */
    TextView toText;
    private AdView adBannerView;
    /**
     * Replaced by a new AdView on every loadExitBannerAd call and moved into the exit dialog by
     * onBackPressed. It stays null unless banners are enabled.
     */
    private AdView exitBannerView;
    /**
     * The last interstitial loaded, or null after a failed load. Only the callback in
     * loadInterstitialAd writes it.
     */
    private InterstitialAd interstitialAd;
    private TextToSpeech firstLanguageSpeech;
    private TextToSpeech secondLanguageSpeech;
    private ImageView imageView;
    /**
     * Each min/max pair bounds the random ad target for one counter. The values stay 0 until
     * Remote Config delivers, which gives a target of 0. The maximum must not be below the
     * minimum, or Random.nextInt receives a bound of zero or less and throws
     * IllegalArgumentException.
     */
    int swapMin;
    int swapMax;
    int speakerTapsMin;
    int speakerTapsMax;
    int textTranslationsMin;
    int textTranslationsMax;
    int textShareMin;
    int textShareMax;
    int voiceTranslationsMin;
    int voiceTranslationsMax;
    /**
     * currentLanguage is always assigned from firstLanguage or secondLanguage and compared with
     * equals. The two name strings must therefore differ, or the direction cannot be told apart.
     */
    String firstLanguage;
    /**
     * Replaced by each showProgressDialog call, so dismissProgress closes only the most recent
     * dialog. The field starts null, so dismissProgress must follow a show.
     */
    private ProgressDialog progressDialog;
    /**
     * Final with a literal initializer, so it is a constant expression. onActivityResult needs
     * that for its switch case labels; the same holds for secondSpeechRequestCode.
     */
    private final int firstSpeechRequestCode = 100;
    private String secondLanguage;
    private final int secondSpeechRequestCode = 123;
    /**
     * One code drives both the second language's recognizer extras and the Locale given to the
     * second TTS engine.
     */
    private String speechLanguageCode;
    String currentLanguage;
    FirebaseAnalytics analytics;
    /**
     * textCount is shared by the keyboard, button and paste success callbacks. voiceCount covers
     * speech and image results together, and shareCount covers the share button. Each is a
     * one-element array whose element 0 is the count.
     */
    final int[] swapCount = {0};
    final int[] shareCount = {0};
    final int[] voiceCount = {0};
    final int[] textCount = {0};

    /**
     * Called from onCreate, so it runs each time the activity is created.
     */
    private void showRatingDialog() {
        h5.c_2 ratingDialog = new h5.c_2(this)
            .f(5)
            .d(2)
            .g(5)
            .e(1);

        ratingDialog
            .m()
            .k();
    }

    /**
     * Must run before bindViews, which assigns secondLanguage to currentLanguage and then calls
     * swapTranslationDirection, which compares against firstLanguage.
     */
    private void loadLanguageNames() {
        firstLanguage = getString(R.string.FIRST_LANGUAGE_NAME);
        secondLanguage = getString(R.string.SECOND_LANGUAGE_NAME);
        speechLanguageCode = getString(R.string.SPEECH_RECOGNITION_SECOND_LANGUAGE_CODE);
        // Only a starting value; bindViews replaces it right after.
        currentLanguage = firstLanguage;
    }

    private void bindViews() {
        toText = findViewById(R.id.toText);
        toLabel = findViewById(R.id.toLabel);
        fromLabel = findViewById(R.id.fromLabel);
        micFromIcon = findViewById(R.id.micFrom);
        volFromIcon = findViewById(R.id.volFrom);
        clearIcon = findViewById(R.id.clear);
        copyTextIcon = findViewById(R.id.copytext);
        pasteIcon = findViewById(R.id.paste);
        fullscreenIcon = findViewById(R.id.fullscreen);
        shareTextIcon = findViewById(R.id.share_text);
        cameraTranslateIcon = findViewById(R.id.camera_translate);
        toVolIcon = findViewById(R.id.toVol);
        convertButton = findViewById(R.id.convertBTN);
        fromText = findViewById(R.id.fromText);
        swapLanguageButton = findViewById(R.id.swapLanguage);
        // fromText cannot take focus until onEditTouch makes it focusable in touch mode.
        // swapTranslationDirection turns focusability off again on every swap.
        fromText.setFocusable(false);
        // Set to the second language so the following swap flips it to the first and fills in
        // labels, hint and placeholder for the first-to-second direction. Dropping either line
        // leaves the labels unset or the direction reversed.
        currentLanguage = secondLanguage;
        swapTranslationDirection();
        // Lets the keyboard's GO action start a translation without the convert button.
        fromText.setOnEditorActionListener(editorActionListener);
        fromText.setHorizontallyScrolling(false); // set horizontal scrolling
        fromText.setMaxLines(Integer.MAX_VALUE); // set maximum number of lines displayed
        // Lets long translations scroll inside toText; swapTranslationDirection scrolls back to
        // the top.
        toText.setMovementMethod(new ScrollingMovementMethod());
        // The cropped image is placed here so its bitmap can be read for text recognition.
        imageView = findViewById(R.id.imageIv);
    }

    /**
     * Must run after bindViews, since every target view is looked up there.
     */
    private void setClickListeners() {
        swapLanguageButton.setOnClickListener(this::onSwapLanguagesClicked);
        clearIcon.setOnClickListener(this::onClearClicked);
        micFromIcon.setOnClickListener(this::onMicClicked);
        cameraTranslateIcon.setOnClickListener(this::onCameraClicked);
        volFromIcon.setOnClickListener(this::onFirstSpeakerClicked);
        toVolIcon.setOnClickListener(this::onSecondSpeakerClicked);
        convertButton.setOnClickListener(this::onTranslateClicked);
        fullscreenIcon.setOnClickListener(this::onFullscreenClicked);
        pasteIcon.setOnClickListener(this::onPasteClicked);
        shareTextIcon.setOnClickListener(this::onShareClicked);
        copyTextIcon.setOnClickListener(this::onCopyClicked);
        fromText.setOnTouchListener(this::onEditTouch);
    }

    private void initPermissions() {
        cameraPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Two engines let each side keep its own language. The init callbacks set each locale once its
     * engine is ready, and speaking before that is not guarded.
     */
    private void initTextToSpeech() {
        firstLanguageSpeech = new TextToSpeech(getApplicationContext(), this::onFirstTtsInit);
        secondLanguageSpeech = new TextToSpeech(getApplicationContext(), this::onSecondTtsInit);
    }

    private void showImageSourceDialog() {
        // Array order sets the index onImageSourceSelected receives: 0 is Camera and 1 is Gallery.
        String[] options = {"Camera", "Gallery"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Image");
        builder.setItems(options, this::onImageSourceSelected);
        builder.create().show();
    }

    /**
     * Shows an ad only when the SHOW_INTERSTITIAL_AD resource equals "Yes" (ignoring case) and one
     * has loaded; otherwise it only logs. Callers follow with loadInterstitialAd so the next
     * threshold has an ad ready.
     */
    final void showInterstitialAd() {
        if (getString(R.string.SHOW_INTERSTITIAL_AD).equalsIgnoreCase("Yes")) {
            if (interstitialAd != null) {
                interstitialAd.show(this);
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
        }
    }

    /**
     * The message language follows the current direction.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(currentLanguage.equals(firstLanguage) ?
            getString(R.string.FirstLang_Translation_process) : getString(R.string.SecondLang_Translation_process));
        progressDialog.show();
    }

    /**
     * Tries the store app's market scheme first and opens the web page when no activity handles
     * that scheme.
     */
    private void openDeveloperPage() {
        Uri uri = Uri.parse("market://dev?id=DEVELOPER_ID");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_DOCUMENT exists only from Lollipop, hence the version check. With
        // MULTIPLE_TASK the store opens as its own task, and NO_HISTORY keeps it off the history
        // stack.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        }
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
        }
    }

    /**
     * Both languages use the free-form model. The first language asks for English; the second
     * passes its speech code in the language extras.
     */
    private void startSpeechInput(String language) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        if (language.equals(firstLanguage)) {
            intent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // Locale.ENGLISH gives the tag "en", so first-language recognition does not depend on
            // a resource.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.ENGLISH.toLanguageTag());
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Hi speak something");

            // The result comes back to onActivityResult under firstSpeechRequestCode. A device
            // without a recognizer activity throws ActivityNotFoundException, which becomes a
            // toast.
            try {
                startActivityForResult(intent, firstSpeechRequestCode);
            } catch (ActivityNotFoundException e) {
                Log.i("Error", e.getMessage());
                Toast
                    .makeText(getApplicationContext(),
                        "Your device doesn't support speech input",
                        Toast.LENGTH_SHORT)
                    .show();
            }
        } else {
            // The same code is set under the language, preference, supported-language and results
            // extras to steer the recognizer to the second language.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, speechLanguageCode);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, speechLanguageCode);
            intent.putExtra(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, speechLanguageCode);
            intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, true);
            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
            intent.putExtra(RecognizerIntent.EXTRA_RESULTS, speechLanguageCode);
            intent.putExtra(
                RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.SaySomething_Second_Language));

            try {
                // Returns under secondSpeechRequestCode, which onActivityResult treats like the
                // first-language case except that a missing result list clears fromText.
                startActivityForResult(intent, secondSpeechRequestCode);
            } catch (ActivityNotFoundException e) {
                Log.i("Error", e.getMessage());
                Toast
                    .makeText(getApplicationContext(),
                        "Your device doesn't support speech input",
                        Toast.LENGTH_LONG)
                    .show();
            }
        }

    }

    /**
     * Runs only for the GO action. It returns false every time, so the editor's own handling of
     * the action still runs. The listener is written inline, and its analytics events carry
     * Keyboard in their names to separate them from button translations.
     */
    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, final int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                // The dialog is shown before the empty-text check, so both empty branches dismiss
                // it before returning.
                showProgressDialog();
                // The window token from convertButton works here because any view in the same
                // window supplies it.
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(convertButton.getWindowToken(), 0);
                }

                if (currentLanguage.equals(firstLanguage)) {
                    if (TextUtils.isEmpty(fromText.getText())) {
                        dismissProgress();
                        Toast.makeText(getApplicationContext(), getString(R.string.Empty_Text_FirstLanguage), Toast.LENGTH_LONG).show();
                        return false;
                    }
                } else {
                    if (TextUtils.isEmpty(fromText.getText())) {
                        dismissProgress();
                        Toast.makeText(getApplicationContext(), getString(R.string.Empty_SecondLanguage), Toast.LENGTH_LONG).show();
                        return false;
                    }
                }

                // The first direction sends FIRST to SECOND codes and the other direction the
                // reverse. The text is read from fromText at this moment.
                TranslateApi translateApi =
                    currentLanguage.equals(firstLanguage)
                        ?
                        new TranslateApi(getString(R.string.FIRST_LANGUAGE_Translation_CODE),
                            getString(R.string.SECOND_LANGUAGE_Translation_CODE),
                            fromText.getText().toString())
                        :
                        new TranslateApi(getString(R.string.SECOND_LANGUAGE_Translation_CODE),
                            getString(R.string.FIRST_LANGUAGE_Translation_CODE),
                            fromText.getText().toString());

                translateApi.setTranslateListener(new TranslateApi.TranslateListener() {
                    @Override
                    public void onSuccess(String translation) {
                        Log.d(TAG, "onSuccess: " + translation);
                        toText.setText(translation);
                        dismissProgress();
                        // nextInt(max - min + 1) + min yields a value from min to max. For
                        // example, min 3 and max 5 give nextInt(3), so 0 to 2, so 3 to 5. The
                        // target is drawn anew on each success, so the count at which the ad fires
                        // varies.
                        int textTranslationRangeTarget =
                            new Random().nextInt(textTranslationsMax - textTranslationsMin + 1) + textTranslationsMin;
                        // The count must exceed the target. With the target at 4 on every call,
                        // the count rises 0 to 5 over five successes, and the sixth success sees 5
                        // > 4, shows the ad and resets.
                        if (textCount[0] > textTranslationRangeTarget) {
                            textCount[0] = 0;
                            showInterstitialAd();
                            // Starts loading the next interstitial right after showing one, so a
                            // later threshold has an ad to show.
                            loadInterstitialAd();

                            // Logs that the interstitial ad has been shown to user after a certain count.
                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,
                                "ad shown to user after " + textTranslationRangeTarget + " Successful Keyboard Go Button Text Translations");
                            analytics.logEvent("InterstitialAd_KeyboardTextTranslation", bundle);
                        } else {
                            textCount[0]++;
                        }

                        // Logs the translated text.
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, translation);
                        analytics.logEvent("Successful_KeyboardTextTranslation", bundle);
                    }

                    @Override
                    public void onFailure(String error) {
                        dismissProgress();
                        Log.d(TAG, "onFailure: " + error);
                        // The language of the message follows currentLanguage when the failure
                        // arrives, not when the request started, so a swap in between changes it.
                        if (currentLanguage.equals(firstLanguage)) {
                            Toast.makeText(getApplicationContext(), getString(R.string.NO_CONNECTION_FirstLanguage), Toast.LENGTH_LONG).show();
                            // The second message is posted 1000 ms later through a Handler on the
                            // current thread's looper, so it appears after the first toast.
                            new Handler().postDelayed(this::showFirstLanguageRetryToast, 1000);
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.NO_CONNECTION_SecondLanguage), Toast.LENGTH_LONG).show();
                            new Handler().postDelayed(this::showSecondLanguageRetryToast, 1000);
                        }

                        // Logs the failed translation.
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, error);
                        analytics.logEvent("Failed_KeyboardTextTranslation", bundle);
                    }

                    private void showFirstLanguageRetryToast() {
                        Toast.makeText(getApplicationContext(), getString(R.string.NO_CONNECTION_FirstLanguage_SecondMessage), Toast.LENGTH_LONG).show();
                    }

                    private void showSecondLanguageRetryToast() {
                        Toast.makeText(getApplicationContext(), getString(R.string.NO_CONNECTION_SecondLanguage_SecondMessage), Toast.LENGTH_LONG).show();
                    }
                });
            }
            return false;
        }
    };

    final void dismissProgress() {
        progressDialog.dismiss();
    }

    // Called when the user taps the Exit button for First Language
    private void onExitFirstLanguage(DialogInterface dialogInterface, int i) {
        finish();

        // Logs a click on the exit button for first language.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.app_name));
        analytics.logEvent("ExitApp_Button", bundle);

        loadExitBannerAd();
    }

    // Called when the user taps the Cancel button for First Language
    private void onExitCancelFirstLanguage(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.app_name));
        analytics.logEvent("ExitApp_CANCEL_Button", bundle);
        loadExitBannerAd();
    }

    // Called when the user taps the Exit button for Second Language
    private void onExitSecondLanguage(DialogInterface dialogInterface, int i) {
        finish();

        // Logs a click on the exit button for Second Language.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.app_name));
        analytics.logEvent("ExitApp_Button", bundle);

        loadExitBannerAd();
    }

    // Called when the user taps the Cancel button for Second Language
    private void onExitCancelSecondLanguage(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.app_name));
        analytics.logEvent("ExitApp_CANCEL_Button", bundle);
        loadExitBannerAd();
    }

    /**
     * Given to MobileAds.initialize as its completion listener; the status is not read.
     */
    private static void ignoreAdsInitStatus(InitializationStatus initializationStatus) {
    }

    // Called when remote configuration values are fetched
    private void onRemoteConfigFetched(FirebaseRemoteConfig remoteConfig, Task<Boolean> task) {
        // Runs when fetch-and-activate finishes. The ten keys are read whether or not new values
        // arrived, so cached or remote_config_defaults values apply when nothing new came. The
        // cast to int keeps the low 32 bits of each long.
        if (task.isSuccessful()) {
            boolean updated = task.getResult();
            Log.d(TAG, "Firebase Remote Config params updated: " + updated);
            swapMin = (int) remoteConfig.getLong("NumberOfLanguageSwapMinimum");
            swapMax = (int) remoteConfig.getLong("NumberOfLanguageSwapMaximum");
            speakerTapsMin = (int) remoteConfig.getLong("NumberOfSpeakerButtonTapsMinimum");
            speakerTapsMax = (int) remoteConfig.getLong("NumberOfSpeakerButtonTapsMaximum");
            textTranslationsMin = (int) remoteConfig.getLong("SuccessfulTextTranslationsMinimum");
            textTranslationsMax = (int) remoteConfig.getLong("SuccessfulTextTranslationsMaximum");
            textShareMin = (int) remoteConfig.getLong("TextShareButtonMinimum");
            textShareMax = (int) remoteConfig.getLong("TextShareButtonMaximum");
            voiceTranslationsMin = (int) remoteConfig.getLong("SuccessfulVoiceTranslationsMinimum");
            voiceTranslationsMax = (int) remoteConfig.getLong("SuccessfulVoiceTranslationsMaximum");

            // Real-time updates are registered only after a successful fetch. After a failure the
            // fields keep their earlier values, which are 0 on a fresh activity, and no update
            // listener is added.
            remoteConfig.addOnConfigUpdateListener(new RemoteConfigUpdateListener(remoteConfig));
        } else {
            Exception exception = task.getException();
            if (exception != null) {
                Log.w(TAG, "Firebase Remote Config Error fetching config: " + exception.getMessage());
            } else {
                Log.w(TAG, "Firebase Remote Config Error fetching config: unknown error");
            }
        }
    }

    /**
     * The toast shows on every click. The text is cleared only when the event comes from
     * clearIcon, and the analytics bundle is empty.
     */
    private void onClearClicked(View view) {
        Bundle bundle = new Bundle();
        // Logs a click on the clear button.
        analytics.logEvent("Clear_Text", bundle);
        if (currentLanguage.equals(firstLanguage)) {
            Toast.makeText(getApplicationContext(), getString(R.string.Message_Clear_FirstLanguage), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.Message_clear_SecondLanguage), Toast.LENGTH_SHORT).show();
        }
        if (view == clearIcon) {
            fromText.setText("");
        }
    }

    /**
     * The recognizer language follows currentLanguage, and the recognized text is handled in
     * onActivityResult.
     */
    private void onMicClicked(View view) {
        Bundle bundle = new Bundle();

        // Logs a click on the Mic Button.
        analytics.logEvent("Mic_Button", bundle);
        startSpeechInput(currentLanguage);
    }

    private void onCameraClicked(View view) {
        Bundle bundle = new Bundle();

        // Logs a click on the Camera Translate Button.
        analytics.logEvent("CameraTranslate_Button", bundle);
        showImageSourceDialog();
    }

    /**
     * Reads fromText aloud with the current side's engine. When the threshold is passed, that tap
     * shows an ad instead of speaking. With min and max both 2, taps one to three speak (count 0
     * to 3) and tap four sees 3 > 2, shows the ad and resets.
     */
    private void onFirstSpeakerClicked(View view) {
        Bundle bundle = new Bundle();
        // Logs a click on First Language Button.
        analytics.logEvent("Speaker_1stLanguage", bundle);
        int speakerRangeTarget =
            new Random().nextInt(speakerTapsMax - speakerTapsMin + 1) + speakerTapsMin;

        if (speakerTapCount[0] > speakerRangeTarget) {
            speakerTapCount[0] = 0;
            showInterstitialAd();
            loadInterstitialAd();

            // Logs that the interstitial ad has been shown to user after a certain count.
            Bundle b = new Bundle();
            b.putString(FirebaseAnalytics.Param.ITEM_NAME,
                "ad shown to user after " + speakerRangeTarget + " First Language Button clicks");
            analytics.logEvent("InterstitialAd_1stLangSpeakerButton", b);
        } else {
            speakerTapCount[0]++;
            speak(currentLanguage, fromText.getText().toString());
        }
    }

    /**
     * toText holds the target language, so getOtherLanguage selects the other engine. The tap
     * count is shared with the first speaker, and on the ad path nothing is spoken.
     */
    private void onSecondSpeakerClicked(View view) {
        Bundle bundle = new Bundle();
        // Logs a click on Second Language Button.
        analytics.logEvent("Speaker_2ndLanguage", bundle);
        int speakerRangeTarget =
            new Random().nextInt(speakerTapsMax - speakerTapsMin + 1) + speakerTapsMin;

        if (speakerTapCount[0] > speakerRangeTarget) {
            speakerTapCount[0] = 0;
            showInterstitialAd();
            loadInterstitialAd();

            // Logs that the interstitial ad has been shown to user after a certain count.
            Bundle b = new Bundle();
            b.putString(FirebaseAnalytics.Param.ITEM_NAME,
                "ad shown to user after " + speakerRangeTarget + " Second Language Button clicks");
            analytics.logEvent("InterstitialAd_2ndLangSpeakerButton", b);
        } else {
            speakerTapCount[0]++;
            speak(
                getOtherLanguage(currentLanguage),
                toText.getText().toString()
            );
        }

    }

    /**
     * Runs the same validation as the keyboard GO action but passes results to the named callback
     * classes chosen by direction. Their events carry no Keyboard prefix.
     */
    private void onTranslateClicked(View view) {
        Bundle bundle = new Bundle();
        // Logs a click on the Translation Button.
        analytics.logEvent("Translate_Button", bundle);

        showProgressDialog();
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(convertButton.getWindowToken(), 0);
        }

        if (currentLanguage.equals(firstLanguage)) {
            if (TextUtils.isEmpty(fromText.getText())) {
                dismissProgress();
                Toast.makeText(getApplicationContext(), getString(R.string.Empty_Text_FirstLanguage), Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            if (TextUtils.isEmpty(fromText.getText())) {
                dismissProgress();
                Toast.makeText(getApplicationContext(), getString(R.string.Empty_SecondLanguage), Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Codes follow the same rule as the keyboard path: FIRST to SECOND when the current
        // language is the first, the reverse otherwise.
        TranslateApi translateApi =
            currentLanguage.equals(firstLanguage)
                ?
                new TranslateApi(getString(R.string.FIRST_LANGUAGE_Translation_CODE),
                    getString(R.string.SECOND_LANGUAGE_Translation_CODE),
                    fromText.getText().toString())
                :
                new TranslateApi(getString(R.string.SECOND_LANGUAGE_Translation_CODE),
                    getString(R.string.FIRST_LANGUAGE_Translation_CODE),
                    fromText.getText().toString());

        translateApi.setTranslateListener(currentLanguage.equals(firstLanguage) ?
            new FirstToSecondTranslationCallback() :
            new SecondToFirstTranslationCallback());
    }

    /**
     * Counts the success toward the ad threshold first, then shows and logs the translation, and
     * dismisses the progress dialog last. FirstToSecondTranslationCallback has the same body.
     */
    private class SecondToFirstTranslationCallback implements TranslateApi.TranslateListener {
        @Override
        public void onSuccess(String translation) {
            int textTranslationRangeTarget =
                new Random().nextInt(textTranslationsMax - textTranslationsMin + 1) + textTranslationsMin;
            if (textCount[0] > textTranslationRangeTarget) {
                textCount[0] = 0;
                showInterstitialAd();
                loadInterstitialAd();

                // Logs that the interstitial ad has been shown to user after a certain count.
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,
                    "ad shown to user after " + textTranslationRangeTarget + " Successful Text Translations");
                analytics.logEvent("InterstitialAd_TextTranslation", bundle);
            } else {
                textCount[0]++;
            }

            Log.d(TAG, "onSuccess: " + translation);
            toText.setText(translation);

            // Logs the translated text.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, translation);
            analytics.logEvent("Successful_TextTranslation", bundle);
            dismissProgress();
        }

        @Override
        public void onFailure(String error) {
            dismissProgress();

            Log.d(TAG, "onFailure: " + error);
            // Picks the message by the direction at failure time, then posts the follow-up toast
            // one second later.
            if (currentLanguage.equals(firstLanguage)) {
                Toast.makeText(getApplicationContext(), getString(R.string.NO_CONNECTION_FirstLanguage), Toast.LENGTH_LONG).show();
                new Handler().postDelayed(this::showFirstLanguageRetryToast, 1000);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.NO_CONNECTION_SecondLanguage), Toast.LENGTH_LONG).show();
                new Handler().postDelayed(this::showSecondLanguageRetryToast, 1000);
            }

            // Logs the failed translation.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, error);
            analytics.logEvent("Failed_Translation", bundle);
        }

        private void showFirstLanguageRetryToast() {
            Toast.makeText(getApplicationContext(), getString(R.string.NO_CONNECTION_FirstLanguage_SecondMessage), Toast.LENGTH_LONG).show();
        }

        private void showSecondLanguageRetryToast() {
            Toast.makeText(getApplicationContext(), getString(R.string.NO_CONNECTION_SecondLanguage_SecondMessage), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same steps as SecondToFirstTranslationCallback: ad threshold on success, text set, event
     * logged, dialog dismissed; on failure, two toasts and a failure event.
     */
    private class FirstToSecondTranslationCallback implements TranslateApi.TranslateListener {
        @Override
        public void onSuccess(String translation) {
            int textTranslationRangeTarget =
                new Random().nextInt(textTranslationsMax - textTranslationsMin + 1) + textTranslationsMin;
            if (textCount[0] > textTranslationRangeTarget) {
                textCount[0] = 0;
                showInterstitialAd();
                loadInterstitialAd();

                // Logs that the interstitial ad has been shown to user after a certain count.
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,
                    "ad shown to user after " + textTranslationRangeTarget + " Successful Text Translations");
                analytics.logEvent("InterstitialAd_TextTranslation", bundle);
            } else {
                textCount[0]++;
            }

            Log.d(TAG, "onSuccess: " + translation);
            toText.setText(translation);

            // Logs the translated text.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, translation);
            analytics.logEvent("Successful_TextTranslation", bundle);
            dismissProgress();
        }

        @Override
        public void onFailure(String error) {
            dismissProgress();

            Log.d(TAG, "onFailure: " + error);
            if (currentLanguage.equals(firstLanguage)) {
                Toast.makeText(getApplicationContext(), getString(R.string.NO_CONNECTION_FirstLanguage), Toast.LENGTH_LONG).show();
                new Handler().postDelayed(this::showFirstLanguageRetryToast, 1000);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.NO_CONNECTION_SecondLanguage), Toast.LENGTH_LONG).show();
                new Handler().postDelayed(this::showSecondLanguageRetryToast, 1000);
            }

            // Logs the failed translation.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, error);
            analytics.logEvent("Failed_Translation", bundle);
        }

        private void showFirstLanguageRetryToast() {
            Toast.makeText(getApplicationContext(), getString(R.string.NO_CONNECTION_FirstLanguage_SecondMessage), Toast.LENGTH_LONG).show();
        }

        private void showSecondLanguageRetryToast() {
            Toast.makeText(getApplicationContext(), getString(R.string.NO_CONNECTION_SecondLanguage_SecondMessage), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Passes whatever toText shows, placeholder text included, under the "TEXT" extra.
     */
    private void onFullscreenClicked(View view) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, toText.getText().toString());
        analytics.logEvent("Fullscreen_Button", bundle);

        Intent intent = new Intent(getApplicationContext(), FullscreenText.class);
        intent.putExtra("TEXT", toText.getText().toString());
        startActivity(intent);
    }

    /**
     * Puts the first clip item's text into fromText and starts a translation right away. Unlike
     * the typed paths, no empty-text check runs. Any exception in these steps, such as a clip item
     * whose getText returns null, ends as a toast with the exception text.
     */
    private void onPasteClicked(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(pasteIcon.getWindowToken(), 0);
        }
        Bundle bundle = new Bundle();
        analytics.logEvent("Paste_Text", bundle);
        ClipboardManager clipboardManager = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager.hasPrimaryClip()) {
            try {
                fromText.setText(clipboardManager.getPrimaryClip().getItemAt(0).getText().toString());

                // Moves the cursor to the end of the pasted text.
                Selection.setSelection(fromText.getText(), fromText.length());

                showProgressDialog();

                // Codes chosen by currentLanguage as in the other paths; the listener class is
                // picked the same way just below.
                TranslateApi translateApi =
                    currentLanguage.equals(firstLanguage)
                        ?
                        new TranslateApi(getString(R.string.FIRST_LANGUAGE_Translation_CODE),
                            getString(R.string.SECOND_LANGUAGE_Translation_CODE),
                            fromText.getText().toString())
                        :
                        new TranslateApi(getString(R.string.SECOND_LANGUAGE_Translation_CODE),
                            getString(R.string.FIRST_LANGUAGE_Translation_CODE),
                            fromText.getText().toString());

                translateApi.setTranslateListener(currentLanguage.equals(firstLanguage) ?
                    new PasteFirstToSecondCallback() :
                    new PasteSecondToFirstCallback());
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "" + e, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Nothing to paste", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dismisses the dialog right after showing the text and before the ad check. The count is
     * textCount, shared with typed and button translations, so pastes and typed text advance one
     * threshold.
     */
    private class PasteFirstToSecondCallback implements TranslateApi.TranslateListener {
        @Override
        public void onSuccess(String translation) {
            Log.d(TAG, "onSuccess: " + translation);
            toText.setText(translation);

            dismissProgress();

            int pasteTextTranslationRangeTarget =
                new Random().nextInt(textTranslationsMax - textTranslationsMin + 1) + textTranslationsMin;
            if (textCount[0] > pasteTextTranslationRangeTarget) {
                textCount[0] = 0;
                showInterstitialAd();
                loadInterstitialAd();

                // Logs that the interstitial ad has been shown to user after a certain count.
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,
                    "ad shown to user after " + pasteTextTranslationRangeTarget + " Successful Paste Text Translations");
                analytics.logEvent("InterstitialAd_PasteTextTranslation", bundle);
            } else {
                textCount[0]++;
            }

            // Logs the translated text.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, translation);
            analytics.logEvent("Successful_PasteTextTranslation", bundle);
        }

        /**
         * Failure handling matches the button callbacks but logs under the paste event name.
         */
        @Override
        public void onFailure(String error) {
            dismissProgress();

            Log.d(TAG, "onFailure: " + error);
            if (currentLanguage.equals(firstLanguage)) {
                Toast.makeText(getApplicationContext(), getString(R.string.NO_CONNECTION_FirstLanguage), Toast.LENGTH_LONG).show();
                new Handler().postDelayed(this::showFirstLanguageRetryToast, 1000);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.NO_CONNECTION_SecondLanguage), Toast.LENGTH_LONG).show();
                new Handler().postDelayed(this::showSecondLanguageRetryToast, 1000);
            }

            // Logs the failed translation.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, error);
            analytics.logEvent("Failed_PasteTextTranslation", bundle);
        }

        private void showFirstLanguageRetryToast() {
            Toast.makeText(getApplicationContext(), getString(R.string.NO_CONNECTION_FirstLanguage_SecondMessage), Toast.LENGTH_LONG).show();
        }

        private void showSecondLanguageRetryToast() {
            Toast.makeText(getApplicationContext(), getString(R.string.NO_CONNECTION_SecondLanguage_SecondMessage), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same body as PasteFirstToSecondCallback; the two are chosen only by direction in
     * onPasteClicked.
     */
    private class PasteSecondToFirstCallback implements TranslateApi.TranslateListener {
        @Override
        public void onSuccess(String translation) {
            Log.d(TAG, "onSuccess: " + translation);
            toText.setText(translation);

            dismissProgress();

            int pasteTextTranslationRangeTarget =
                new Random().nextInt(textTranslationsMax - textTranslationsMin + 1) + textTranslationsMin;
            if (textCount[0] > pasteTextTranslationRangeTarget) {
                textCount[0] = 0;
                showInterstitialAd();
                loadInterstitialAd();

                // Logs that the interstitial ad has been shown to user after a certain count.
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,
                    "ad shown to user after " + pasteTextTranslationRangeTarget + " Successful Paste Text Translations");
                analytics.logEvent("InterstitialAd_PasteTextTranslation", bundle);
            } else {
                textCount[0]++;
            }

            // Logs the translated text.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, translation);
            analytics.logEvent("Successful_PasteTextTranslation", bundle);
        }

        @Override
        public void onFailure(String error) {
            dismissProgress();

            Log.d(TAG, "onFailure: " + error);
            if (currentLanguage.equals(firstLanguage)) {
                Toast.makeText(getApplicationContext(), getString(R.string.NO_CONNECTION_FirstLanguage), Toast.LENGTH_LONG).show();
                new Handler().postDelayed(this::showFirstLanguageRetryToast, 1000);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.NO_CONNECTION_SecondLanguage), Toast.LENGTH_LONG).show();
                new Handler().postDelayed(this::showSecondLanguageRetryToast, 1000);
            }

            // Logs the failed translation.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, error);
            analytics.logEvent("Failed_PasteTextTranslation", bundle);
        }

        private void showFirstLanguageRetryToast() {
            Toast.makeText(getApplicationContext(), getString(R.string.NO_CONNECTION_FirstLanguage_SecondMessage), Toast.LENGTH_LONG).show();
        }

        private void showSecondLanguageRetryToast() {
            Toast.makeText(getApplicationContext(), getString(R.string.NO_CONNECTION_SecondLanguage_SecondMessage), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Logs the shared text. When the counter passes its target, that tap shows an ad and skips
     * sharing. On the other path the counter rises even when the text is empty and only the
     * "Nothing to share" toast appears.
     */
    private void onShareClicked(View view) {
        String textToShare = toText.getText().toString();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, textToShare);
        analytics.logEvent("Share_Text", bundle);
        int textShareRangeTarget =
            new Random().nextInt(textShareMax - textShareMin + 1) + textShareMin;
        if (shareCount[0] > textShareRangeTarget) {
            shareCount[0] = 0;
            showInterstitialAd();
            loadInterstitialAd();

            // Logs that the interstitial ad has been shown to user after a certain count.
            Bundle b = new Bundle();
            b.putString(FirebaseAnalytics.Param.ITEM_NAME,
                "ad shown to user after " + textShareRangeTarget + " Successful Text Translations");
            analytics.logEvent("InterstitialAd_TextShareButton", b);
        } else {
            shareCount[0]++;
            if (textToShare.isEmpty()) {
                Toast.makeText(getApplicationContext(), "Nothing to share", Toast.LENGTH_SHORT).show();
            } else {
                // Plain-text ACTION_SEND shown through a chooser, with a fixed subject and the
                // translation as body.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Translated Text");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
                startActivity(Intent.createChooser(sharingIntent, "Share Via"));
            }
        }
    }

    /**
     * Copies toText, placeholder text included. The toast appears only when copyToClipboard
     * reports success.
     */
    private void onCopyClicked(View view) {
        Bundle bundle = new Bundle();

        // Logs a click on the Copy button.
        analytics.logEvent("Copy_Text", bundle);

        if (copyToClipboard(getApplicationContext(), toText.getText().toString())) {
            if (currentLanguage.equals(firstLanguage)) {
                Toast.makeText(getApplicationContext(), getString(R.string.Message_Copied_FirstLanguage), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.Message_Copied_SecondLanguage), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns false so the EditText still handles the touch itself. This only turns on focus in
     * touch mode, which swapTranslationDirection turns off again.
     */
    private boolean onEditTouch(View view, MotionEvent motionEvent) {
        fromText.setFocusableInTouchMode(true);
        return false;
    }

    /**
     * Unlike the speaker and share buttons, the swap runs on both paths, the ad path included.
     * swapTranslationDirection clears fromText and resets toText, so the last translation is
     * dropped.
     */
    private void onSwapLanguagesClicked(View view) {
        Bundle bundle = new Bundle();

        // Logs a click on the Swap languages button.
        analytics.logEvent("Swap_Languages", bundle);
        int swapLanguagesRangeTarget =
            new Random().nextInt(swapMax - swapMin + 1) + swapMin;
        if (swapCount[0] > swapLanguagesRangeTarget) {
            swapCount[0] = 0;
            showInterstitialAd();
            loadInterstitialAd();

            // Logs that the interstitial ad has been shown to user after a certain count.
            Bundle b = new Bundle();
            b.putString(FirebaseAnalytics.Param.ITEM_NAME,
                "ad shown to user after " + swapLanguagesRangeTarget + " Language Swaps");
            analytics.logEvent("InterstitialAd_SwapLanguage", b);
        } else {
            swapCount[0]++;
        }
        swapTranslationDirection();
    }

    /**
     * Sets English once the first engine reports success. Missing data or an unsupported language
     * is only logged, with no message to the user.
     */
    private void onFirstTtsInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = firstLanguageSpeech.setLanguage(Locale.ENGLISH);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("error", "This Language is not supported");
            }
        } else {
            Log.e("error", "Initialization Failed!");
        }
    }

    /**
     * Null or empty text is replaced by the matching empty-text message, so a tap always speaks
     * something. QUEUE_FLUSH cuts off anything the engine was still saying. Any exception becomes
     * a toast.
     */
    private void speak(String language, String text) {
        if (text == null || "".equals(text)) {
            text = language.equals(firstLanguage)
                ?
                getString(R.string.Empty_Text_FirstLanguage)
                :
                getString(R.string.Empty_SecondLanguage);
        }

        try {
            if (language.equals(firstLanguage)) {
                firstLanguageSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            } else {
                secondLanguageSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            }
        } catch (Exception e) {
            Log.i("Error", e.getMessage());
            Toast.makeText(getApplicationContext(), "Speech output isn't supported for this language", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The Locale is built from speechLanguageCode alone, the same code the recognizer uses.
     */
    private void onSecondTtsInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = secondLanguageSpeech.setLanguage(new Locale(speechLanguageCode));
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("error", "This Language is not supported");
            }
        } else {
            Log.e("error", "Initialization Failed!");
        }
    }

    /**
     * i is the chosen index in the options array. When permission is missing, only the request is
     * made, and the camera or gallery opens later from onRequestPermissionsResult once granted.
     */
    private void onImageSourceSelected(DialogInterface dialogInterface, int i) {
        if (i == 0) {
            if (!hasCameraPermissions()) {
                requestCameraPermission();
            } else {
                openCamera();
            }
        }
        if (i == 1) {
            if (!hasStoragePermission()) {
                requestStoragePermission();
            } else {
                openGallery();
            }
        }
    }

    /**
     * adBannerView must already exist, created by initAds. The size is set before loadAd because
     * an AdView needs a size before it can load.
     */
    private void loadAdaptiveBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();

        adBannerView.setAdSize(adSize);
        adBannerView.loadAd(adRequest);
    }

    /**
     * Builds a new 300x250 AdView each call, unattached to any layout until onBackPressed adds it
     * to the exit dialog. Loading starts now so the banner can be ready when the dialog opens.
     */
    private void loadExitBannerAd() {
        exitBannerView = new AdView(this);
        exitBannerView.setAdSize(new AdSize(300, 250));
        exitBannerView.setAdUnitId(getString(R.string.EXIT_BANNER_AD));

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        exitBannerView.loadAd(adRequest);
    }

    /**
     * Inserts a MediaStore row to get a URI for the camera to write the full image into. Request
     * code 2001 sends the result to the crop step in onActivityResult.
     */
    private void openCamera() {
        Bundle bundle = new Bundle();
        analytics.logEvent("Image_From_Camera", bundle);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "NewPick");
        values.put(MediaStore.Images.Media.DESCRIPTION, "Image To Text");
        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cameraIntent, 2001);
    }

    /**
     * The picked image's URI comes back in the result intent under request code 1000.
     */
    private void openGallery() {
        Bundle bundle = new Bundle();
        // Logs the Open Gallery click
        analytics.logEvent("Image_From_Gallery", bundle);
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 1000);
    }

    /**
     * Code 200 routes the answer to the camera branch of onRequestPermissionsResult.
     */
    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, cameraPermissions, 200);
    }

    /**
     * Code 400 routes the answer to the gallery branch.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, storagePermissions, 400);
    }

    // Function to swap language names and UI labels
    private void swapTranslationDirection() {
        // Any value other than firstLanguage becomes firstLanguage, so the flip always lands on
        // one of the two names. The labels, hint and toText placeholder are then set for the new
        // direction.
        if (currentLanguage.equals(firstLanguage)) {
            currentLanguage = secondLanguage;
            fromLabel.setText(getString(R.string.Translation_From_SecondLang));
            fromText.setHint(getString(R.string.Translation_From_SecondLang_Hint));
            toLabel.setText(getString(R.string.Translation_To_SecondLang));
            toText.setText(getString(R.string.Translation_To_SecondLang_Hint));
        } else {
            currentLanguage = firstLanguage;
            fromLabel.setText(getString(R.string.Translation_From_First_Language));
            fromText.setHint(getString(R.string.Translation_from_Hint_First_Language));
            toLabel.setText(getString(R.string.Translation_To));
            toText.setText(getString(R.string.Translation_to_Hint));
        }
        // Clearing the input and turning off focus happen on every swap, so the old text is never
        // translated in the new direction.
        fromText.setText("");
        fromText.setFocusable(false);
        toText.scrollTo(0, 0);
    }

    /**
     * Both permissions are required, matching the cameraPermissions pair. If either is missing,
     * both are requested again.
     */
    private boolean hasCameraPermissions() {
        boolean cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED;
        boolean storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED;
        return cameraPermission && storagePermission;
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns secondLanguage for firstLanguage and firstLanguage for anything else.
     */
    private String getOtherLanguage(String language) {
        if (language.equals(firstLanguage)) {
            return secondLanguage;
        } else {
            return firstLanguage;
        }
    }

    /**
     * Returns true unless an exception is thrown. A null clipboard service is skipped and still
     * returns true. "copy" is the clip label.
     */
    private boolean copyToClipboard(Context context, String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("copy", text);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Converts the display width from pixels to dp for the adaptive banner. For example, 1080 px
     * at density 2.75 gives 392.7, truncated to 392 dp. The full display width is used, not the
     * container's.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(EnglishFinnishTranslator.this, adWidth);
    }

    /**
     * setContentView must come first, because ad_view_container is looked up in the inflated
     * layout. The exit banner is created only under SHOW_BANNER_AD, the same check that guards its
     * use in onBackPressed.
     */
    private void initAds() {
        MobileAds.initialize(this, EnglishFinnishTranslator::ignoreAdsInitStatus);

        if (getString(R.string.SHOW_BANNER_AD).equalsIgnoreCase("Yes")) {
            // Initialize adBannerView.
            FrameLayout adContainerView = findViewById(R.id.ad_view_container);
            adBannerView = new AdView(EnglishFinnishTranslator.this);
            adBannerView.setAdUnitId(getString(R.string.ADAPTIVE_BANNER_AD));
            adContainerView.addView(adBannerView);
            loadAdaptiveBannerAd();
            loadExitBannerAd();
        }

        // Preloads the first interstitial so the first threshold has an ad ready.
        if (getString(R.string.SHOW_INTERSTITIAL_AD).equalsIgnoreCase("Yes")) {
            loadInterstitialAd();
        }
    }

    /**
     * Within 3600 seconds of the last fetch, fetchAndActivate reuses cached values. Defaults come
     * from remote_config_defaults. Because the listener is tied to this activity, the Task API
     * removes it at onStop, so a fetch that finishes later does not update the fields.
     */
    private void initRemoteConfig() {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600) // 1 hour - time interval in seconds between consecutive fetches
            .build();
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(this, task -> onRemoteConfigFetched(remoteConfig, task));
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // On any successful result fromText shows the hint of the current direction. Only OCR
            // or speech output replaces its text.
            if (currentLanguage.equals(firstLanguage)) {
                fromText.setHint(getString(R.string.Translation_from_Hint_First_Language));
            } else {
                fromText.setHint(getString(R.string.Translation_From_SecondLang_Hint));
            }

            // The picked image goes to the crop activity. Its result returns to this method under
            // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            if (requestCode == 1000) {
                Uri resultUri = data.getData();
                // get cropped image
                CropImage
                    .activity(resultUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(EnglishFinnishTranslator.this);

            }

            // The crop reads imageUri because the camera wrote the photo to that row.
            if (requestCode == 2001) {
                // get cropped image
                CropImage
                    .activity(imageUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(EnglishFinnishTranslator.this);
            }
        }

        // Checked on every call, separately from the block above, because a crop result can carry
        // an error code instead of RESULT_OK.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                // setImageURI decodes the image right away, so the drawable read next already
                // holds the cropped bitmap.
                imageView.setImageURI(resultUri);

                BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
                Bitmap bitmap = bitmapDrawable.getBitmap();

                TextRecognizer textRecognizer = new TextRecognizer.Builder(getApplicationContext()).build();

                // When the recognizer is not operational, a toast shows and fromText keeps its
                // earlier text, which the steps below still translate.
                if (!textRecognizer.isOperational()) {
                    Toast.makeText(EnglishFinnishTranslator.this, "Error", Toast.LENGTH_SHORT).show();
                } else {
                    Frame frame = new Frame.Builder().setBitmap(bitmap).build();
                    SparseArray<TextBlock> items = textRecognizer.detect(frame);
                    StringBuilder sb = new StringBuilder();
                    // Blocks are joined in SparseArray index order, each followed by a newline.
                    // Blocks "A" and "B" give "A\nB\n".
                    for (int i = 0; i < items.size(); i++) {
                        TextBlock myItem = items.valueAt(i);
                        sb.append(myItem.getValue());
                        sb.append("\n");
                    }
                    fromText.setText(sb.toString());
                }
                // A new recognizer is built for each crop and released here.
                textRecognizer.release();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(EnglishFinnishTranslator.this, "" + error, Toast.LENGTH_SHORT).show();
            }
        }

        // Cancelled results, and camera and gallery results that only start the crop, bring no new
        // text, so nothing is translated for them.
        if (resultCode != RESULT_OK || requestCode == 1000 || requestCode == 2001) {
            return;
        }

        // The progress dialog is shown for every speech and crop result that comes back here.
        // Each path below must dismiss it, so the empty-text branches call dismissProgress()
        // before they return.
        showProgressDialog();
        // Crop results match no case and keep their recognized text. Speech results use entry 0 of
        // EXTRA_RESULTS.
        switch (requestCode) {
            case firstSpeechRequestCode:
                if (null != data) {
                    ArrayList<String> result = data
                        .getStringArrayListExtra(
                            RecognizerIntent.EXTRA_RESULTS);
                    if (result != null) {
                        // A missing result list leaves fromText unchanged here.
                        fromText.setText(result.get(0));
                    }
                }
                break;
            case secondSpeechRequestCode:
                if (null != data) {
                    ArrayList<String> result = data
                        .getStringArrayListExtra(
                            RecognizerIntent.EXTRA_RESULTS);
                    // A missing list sets null, which a TextView shows as empty, so the empty
                    // check below stops the request.
                    String text = result != null ? result.get(0) : null;
                    fromText.setText(text);
                }
        }

        // The dialog closes here, before the request starts, and the listener dismisses it again
        // when the result arrives.
        if (currentLanguage.equals(firstLanguage)) {
            dismissProgress();
            if (TextUtils.isEmpty(fromText.getText())) {
                Toast.makeText(getApplicationContext(), getString(R.string.Empty_Text_FirstLanguage), Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            dismissProgress();
            if (TextUtils.isEmpty(fromText.getText())) {
                Toast.makeText(getApplicationContext(), getString(R.string.Empty_SecondLanguage), Toast.LENGTH_LONG).show();
                return;
            }
        }

        TranslateApi translateApi =
            currentLanguage.equals(firstLanguage)
                ?
                new TranslateApi(getString(R.string.FIRST_LANGUAGE_Translation_CODE),
                    getString(R.string.SECOND_LANGUAGE_Translation_CODE),
                    fromText.getText().toString())
                :
                new TranslateApi(getString(R.string.SECOND_LANGUAGE_Translation_CODE),
                    getString(R.string.FIRST_LANGUAGE_Translation_CODE),
                    fromText.getText().toString());

        // Captures the direction at request time. onFailure compares it with currentLanguage at
        // failure time.
        final boolean requestedFromFirstLanguage = currentLanguage.equals(firstLanguage);
        translateApi.setTranslateListener(new TranslateApi.TranslateListener() {
            @Override
            public void onSuccess(String translation) {
                // voiceCount counts speech and image translations together, with their own Remote
                // Config bounds.
                int voiceTranslationRangeTarget =
                    new Random().nextInt(voiceTranslationsMax - voiceTranslationsMin + 1) + voiceTranslationsMin;
                if (voiceCount[0] > voiceTranslationRangeTarget) {
                    voiceCount[0] = 0;
                    showInterstitialAd();
                    loadInterstitialAd();

                    // Logs that the interstitial ad has been shown to user after a certain count.
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,
                        "ad shown to user after " + voiceTranslationRangeTarget + " Successful VoiceCamera Translations");
                    analytics.logEvent("InterstitialAd_VoiceCameraTranslation", bundle);
                } else {
                    voiceCount[0]++;
                }

                Log.d(TAG, "onSuccess: " + translation);
                toText.setText(translation);

                // Logs the translated text.
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, translation);
                analytics.logEvent("Successful_VoiceCamera_Translation", bundle);
                dismissProgress();
            }

            @Override
            public void onFailure(String error) {
                dismissProgress();
                Log.d(TAG, "onFailure: " + error);
                // A request started in the first direction that fails after a swap reaches the
                // else branch with requestedFromFirstLanguage true, so no failure event is logged.
                if (currentLanguage.equals(firstLanguage)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.NO_CONNECTION_FirstLanguage), Toast.LENGTH_LONG).show();
                    new Handler().postDelayed(this::showFirstLanguageRetryToast, 1000);

                    // Logs the failed translation.
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, error);
                    analytics.logEvent("Failed_VoiceCamera_Translation", bundle);

                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.NO_CONNECTION_SecondLanguage), Toast.LENGTH_LONG).show();
                    new Handler().postDelayed(this::showSecondLanguageRetryToast, 1000);

                    // Only requests started from the second language log the failure here.
                    if (!requestedFromFirstLanguage) {
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, error);
                        analytics.logEvent("Failed_VoiceCamera_Translation", bundle);
                    }
                }
            }

            private void showFirstLanguageRetryToast() {
                Toast.makeText(getApplicationContext(), getString(R.string.NO_CONNECTION_FirstLanguage_SecondMessage), Toast.LENGTH_LONG).show();
            }

            private void showSecondLanguageRetryToast() {
                Toast.makeText(getApplicationContext(), getString(R.string.NO_CONNECTION_SecondLanguage_SecondMessage), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.exit_banner, null);
        builder.setView(view);

        if (getString(R.string.SHOW_BANNER_AD).equalsIgnoreCase("Yes")) {
            // Place the exit banner into the dialog.
            ViewGroup adContainerView = view.findViewById(R.id.app_exit_ad_container);
            // A view with a parent cannot be added to another ViewGroup (addView throws
            // IllegalStateException), so the banner is first detached from any earlier dialog.
            // exitBannerView is non-null under this check because initAds created it.
            ViewGroup parent = (ViewGroup) exitBannerView.getParent();
            if (parent != null) {
                parent.removeView(exitBannerView);
            }
            adContainerView.addView(exitBannerView);

            // Logs that the exit banner has been shown.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.app_name));
            analytics.logEvent("ExitApp_Banner_Shown", bundle);
        }

        // The title and button texts follow the current direction; both sets of handlers do the
        // same things.
        if (currentLanguage.equals(firstLanguage)) {
            builder.setTitle(R.string.exit_dialog_title);
            builder.setPositiveButton(R.string.exit_button, this::onExitFirstLanguage
            );
            builder.setNegativeButton(R.string.cancel_button, this::onExitCancelFirstLanguage
            );
        } else {
            builder.setTitle(R.string.exit_dialog_title_2nd_language);
            builder.setPositiveButton(R.string.exit_button_2nd_language, this::onExitSecondLanguage
            );
            builder.setNegativeButton(R.string.cancel_button_2nd_language, this::onExitCancelSecondLanguage
            );
        }

        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.translator);

        analytics = FirebaseAnalytics.getInstance(this);
        // The later assignment is the one kept. analytics must be set before any listener can
        // fire.
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());

        // Starts asynchronously, so the ad thresholds remain 0 until its listener runs.
        initRemoteConfig();
        loadLanguageNames();
        bindViews();
        initTextToSpeech();
        setClickListeners();
        initPermissions();
        showRatingDialog();
        initAds();

    }

    @Override
    protected void onDestroy() {
        // Both engines were created in onCreate and are shut down here to release them before
        // super.
        firstLanguageSpeech.shutdown();
        secondLanguageSpeech.shutdown();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Keeps the thresholds in step with real-time config changes once the first fetch has
     * succeeded.
     */
    private class RemoteConfigUpdateListener implements ConfigUpdateListener {
        private final FirebaseRemoteConfig remoteConfig;

        RemoteConfigUpdateListener(FirebaseRemoteConfig remoteConfig) {
            this.remoteConfig = remoteConfig;
        }

        @Override
        public void onError(FirebaseRemoteConfigException error) {
            Log.w(TAG, "Firebase Remote Config update error with code: " + error.getCode(), error);
        }

        @Override
        public void onUpdate(ConfigUpdate configUpdate) {
            // getLong returns activated values, so the fields are read only after activate
            // completes.
            Log.d(TAG, "Firebase Remote Config Updated keys: " + configUpdate.getUpdatedKeys());
            remoteConfig.activate()
                .addOnCompleteListener(new RemoteConfigActivateListener());
        }

        private class RemoteConfigActivateListener implements OnCompleteListener<Boolean> {
            @Override
            public void onComplete(Task<Boolean> unused) {
                // Reads the same ten keys as onRemoteConfigFetched whatever the task's outcome; a
                // new threshold must be added to both lists.
                swapMin = (int) remoteConfig.getLong("NumberOfLanguageSwapMinimum");
                swapMax = (int) remoteConfig.getLong("NumberOfLanguageSwapMaximum");
                speakerTapsMin = (int) remoteConfig.getLong("NumberOfSpeakerButtonTapsMinimum");
                speakerTapsMax = (int) remoteConfig.getLong("NumberOfSpeakerButtonTapsMaximum");
                textTranslationsMin = (int) remoteConfig.getLong("SuccessfulTextTranslationsMinimum");
                textTranslationsMax = (int) remoteConfig.getLong("SuccessfulTextTranslationsMaximum");
                textShareMin = (int) remoteConfig.getLong("TextShareButtonMinimum");
                textShareMax = (int) remoteConfig.getLong("TextShareButtonMaximum");
                voiceTranslationsMin = (int) remoteConfig.getLong("SuccessfulVoiceTranslationsMinimum");
                voiceTranslationsMax = (int) remoteConfig.getLong("SuccessfulVoiceTranslationsMaximum");
            }
        }
    }

    @Override
    public void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            Log.e("TTS", "Initialization failed");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each id is tested by its own if, and the method returns the superclass result for every
        // item.
        int itemId = item.getItemId();
        if (itemId == R.id.TextToSpeechSettings) {// logs the three dot menu - Text To Speech Settings
            Bundle bundle = new Bundle();
            analytics.logEvent("Text2Speech_Settings", bundle);
            Intent intent = new Intent();
            // Opens the system TTS settings through its action string in a new task.
            intent.setAction("com.android.settings.TTS_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        if (itemId == R.id.action_rate /* RateUs */) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.app_name));
            analytics.logEvent("RateUS_Button", bundle);
            FragmentManager fm = getSupportFragmentManager();
            new p5.g_2()
                .X1(fm, "rating");
        }

        if (itemId == R.id.action_pro) {
            Bundle bundle = new Bundle();
            analytics.logEvent("MoreApps_Button", bundle);
            openDeveloperPage();
        }
        if (itemId == R.id.action_share /* Share App */) {
            // logs the click on share application button
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.app_name));
            analytics.logEvent("ShareAPP_Button", bundle);
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String textToShare =
                currentLanguage.equals(firstLanguage) ?
                    getString(R.string.SHARE_APP_FirstLanguage) :
                    getString(R.string.SHARE_APP_SecondLanguage);
            // The body is the direction's share message followed by the store listing address
            // built from this package name.
            String shareBody =
                textToShare + " http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, textToShare);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Grant results come in the order of the requested array. An empty array, as when the
        // request is interrupted, opens nothing.
        switch (requestCode) {
            // The camera flow continues only if both grant results are granted. The request
            // asked for camera and storage together.
            case 200: {
                if (grantResults.length > 0) {
                    boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean storagePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (cameraPermission && storagePermission) {
                        openCamera();
                    } else {
                        Toast.makeText(this, "Accept permission to use camera translation", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
            // Only the storage result is read, and the gallery opens when it is granted.
            case 400: {
                if (grantResults.length > 0) {
                    boolean storagePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (storagePermission) {
                        openGallery();
                    } else {
                        Toast.makeText(this, "Accept permission to use camera translation", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Each call starts a new load. Success replaces interstitialAd and failure sets it to null, so
     * showInterstitialAd logs instead of showing until a load succeeds.
     */
    public void loadInterstitialAd() {
        if (getString(R.string.SHOW_INTERSTITIAL_AD).equalsIgnoreCase("Yes")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, getString(R.string.INTERSTITIAL_AD), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i(TAG, "onAdLoaded");
                    }
                });
        }
    }

}
