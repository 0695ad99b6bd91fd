/*
 * Shows the string from the launching intent's "TEXT" extra in a full-screen TextView that
 * scrolls, reading the extra once during creation.
 */
package english.finnish.mobilioninc;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class FullscreenText extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fullscreen_text);
        TextView text = findViewById(R.id.fullscreenText);
        // The movement method lets text longer than the screen scroll inside the TextView itself.
        text.setMovementMethod(new ScrollingMovementMethod());
        text.setText(getIntent().getStringExtra("TEXT"));
    }
}
