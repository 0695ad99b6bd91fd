// Stand-in for the Android Image Cropper library (not served): starts the crop screen for a result
// and reads that result back.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 3001;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 3002;
    static final String EXTRA_ERROR = "CROP_ERROR";

    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    /** The crop's Uri and error from the result Intent that CropImageActivity set. */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        return data == null ? null
            : new CropImageView.CropResult(data.getData(), (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static class ActivityBuilder {
        private final Uri source;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            // Ignored: this stub's crop screen draws no guidelines.
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(new Intent(activity, CropImageActivity.class).setData(source),
                CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
