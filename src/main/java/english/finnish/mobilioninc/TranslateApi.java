package english.finnish.mobilioninc;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Translates text with the MyMemory web API (GET /get?q=TEXT&langpair=FROM|TO), which needs no
 * key. Its base address is the system property "translate.api.url", so runs and tests can point
 * it at another server. The request runs off the main thread and the result reaches the listener
 * on the main thread, so the listener can be attached right after construction.
 */
public class TranslateApi {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TranslateListener listener;

    public interface TranslateListener {
        void onSuccess(String translation);

        void onFailure(String error);
    }

    /**
     * Starts the request at once, so each instance sends exactly one.
     */
    public TranslateApi(String from, String to, String text) {
        new Thread(() -> request(from, to, text)).start();
    }

    public void setTranslateListener(TranslateListener listener) {
        this.listener = listener;
    }

    private void request(String from, String to, String text) {
        try {
            URL url = new URL(System.getProperty("translate.api.url", "https://api.mymemory.translated.net")
                + "/get?q=" + URLEncoder.encode(text, "UTF-8") + "&langpair=" + from + "%7C" + to);
            try (InputStream in = url.openStream()) {
                // The \A delimiter makes next() return the whole body as one token.
                JSONObject answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                // A missing or non-200 responseStatus counts as failure, reported with
                // responseDetails.
                if (answer.optInt("responseStatus") == 200) {
                    String translation = answer.getJSONObject("responseData").getString("translatedText");
                    deliver(() -> listener.onSuccess(translation));
                } else {
                    deliver(() -> listener.onFailure(answer.optString("responseDetails")));
                }
            }
        } catch (IOException | JSONException e) {
            deliver(() -> listener.onFailure(e.toString()));
        }
    }

    private void deliver(Runnable call) {
        mainHandler.post(() -> {
            // The listener is read when the post runs, not when queued; with none set, the result
            // is dropped.
            if (listener != null) {
                call.run();
            }
        });
    }
}
