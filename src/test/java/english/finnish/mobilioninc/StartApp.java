package english.finnish.mobilioninc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

/**
 * The README's start command: the app under Robolectric, its host here, with the translation
 * stand-in server. It translates one phrase, prints the texts that the screen shows and saves a
 * screenshot of the window to target/screenshot.png.
 */
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class StartApp extends TranslatorTestBase {
    @Test
    public void start() throws Exception {
        // Uses the fixed 400x720 dp xhdpi window of @Config, so every run gives the same
        // screenshot size.
        typeAndWaitForOutput("good morning", R.id.convertBTN, "hyvä huomenta");
        View root = activity.getWindow().getDecorView();
        print(root);
        Bitmap screenshot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screenshot));
        // Relative to the working directory; FileOutputStream creates no folders, so target must
        // already exist.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    private static void print(View view) {
        // isShown also checks ancestors, so text under a hidden parent is skipped though the walk
        // still visits it.
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println(text.length() > 0 ? text.getText() : "(hint) " + text.getHint());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
