// Stand-in for an outside rating-dialog fragment known only by this obfuscated name: a plain
// replacement with only the members called. X1 shows it as a five-star rating dialog.
package p5;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class g_2 extends DialogFragment {
    public void X1(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle state) {
        RatingBar stars = new RatingBar(requireContext());
        stars.setNumStars(5);
        return new AlertDialog.Builder(requireContext())
            .setTitle(requireContext().getApplicationInfo().loadLabel(requireContext().getPackageManager()))
            .setView(stars)
            .setPositiveButton(android.R.string.ok, null)
            .create();
    }
}
