// Stand-in for an outside rating-dialog builder known only by this obfuscated name: a plain
// replacement with only the members called. Its settings are taken and not interpreted; k() shows
// a five-star rating dialog on the Activity.
package h5;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.RatingBar;

public class c_2 {
    private final Activity activity;

    public c_2(Activity activity) {
        this.activity = activity;
    }

    public c_2 f(int value) {
        return this;
    }

    public c_2 d(int value) {
        return this;
    }

    public c_2 g(int value) {
        return this;
    }

    public c_2 e(int value) {
        return this;
    }

    public c_2 m() {
        return this;
    }

    public void k() {
        RatingBar stars = new RatingBar(activity);
        stars.setNumStars(5);
        new AlertDialog.Builder(activity)
            .setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
            .setView(stars)
            .setPositiveButton(android.R.string.ok, null)
            .show();
    }
}
