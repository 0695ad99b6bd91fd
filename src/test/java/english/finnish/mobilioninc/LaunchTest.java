/*
 * Checks the screen as it stands right after launch: English-to-Finnish labels, hint and
 * placeholder, a rating dialog already showing, an AdView in the banner container, and the default
 * minimum and maximum for each counted action.
 */
package english.finnish.mobilioninc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LaunchTest extends TranslatorTestBase {
    @Test
    public void launchShowsEnglishToFinnishScreenRatingDialogBannerAndDefaultThresholds() {
        assertEquals("From English", text(R.id.fromLabel).getText().toString());
        assertEquals("Type English text here", text(R.id.fromText).getHint().toString());
        assertEquals("To Finnish", text(R.id.toLabel).getText().toString());
        assertEquals("The Finnish translation appears here", text(R.id.toText).getText().toString());
        // No click comes first, so the rating dialog must open during launch or the idle that
        // follows it in the base class.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(((ViewGroup) activity.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView);
        // Each Min/Max pair bounds a range; the swap test later counts on the swap range being
        // exactly 3 to 5.
        assertEquals(3, activity.swapMin);
        assertEquals(5, activity.swapMax);
        assertEquals(4, activity.speakerTapsMin);
        assertEquals(6, activity.speakerTapsMax);
        assertEquals(2, activity.textTranslationsMin);
        assertEquals(4, activity.textTranslationsMax);
        assertEquals(2, activity.textShareMin);
        assertEquals(3, activity.textShareMax);
        assertEquals(2, activity.voiceTranslationsMin);
        assertEquals(3, activity.voiceTranslationsMax);
    }
}
