/*
 * Camera callback that decodes the captured picture and mirrors it for the front camera. It then
 * renders it with the decoration layer into a new bitmap. Finally it switches PhotoActivity from
 * capture mode to its review screen, writing directly into the activity's fields and views.
 */
package kr.norsalor.android.stack.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.text.format.DateFormat;
import android.view.View;

import java.util.Date;

class PhotoCaptureCallback implements Camera.PictureCallback {
	final PhotoActivity activity;

	PhotoCaptureCallback(PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// Null data or a failed decode leaves the screen unchanged.
		if (data != null) {
			Bitmap photo = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (photo != null) {
				if (activity.frontCamera) {
					// mirror the front camera image horizontally
					final Matrix scale = new Matrix();
					// A -1 x scale flips the image left to right; the original is recycled once
					// the mirrored copy exists.
					scale.setScale(-1, 1);
					final Bitmap mirror = Bitmap.createBitmap(photo, 0, 0,
							photo.getWidth(), photo.getHeight(), scale, false);
					photo.recycle();
					photo = mirror;
				}

				activity.captureImage.setVisibility(View.VISIBLE);
				activity.captureImage.setImageBitmap(photo);

				// The title is the medium date in the device's format followed by the activity's
				// heading.
				final java.text.DateFormat df = DateFormat
						.getMediumDateFormat(activity);
				final String nowString = df.format(new Date(System
						.currentTimeMillis()));
				activity.photoTitleText = nowString + " " + activity.heading;
				activity.photoTitle.setText(activity.photoTitleText);

				// The bitmap is sized from captureDecoration's measured size, so that view must
				// already have been measured. captureImage is made visible for this draw and
				// hidden afterwards.
				activity.bitmap = Bitmap.createBitmap(activity.captureDecoration
						.getMeasuredWidth(), activity.captureDecoration
						.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
				final Canvas canvas = new Canvas(activity.bitmap);
				canvas.save();
				activity.captureDecoration.draw(canvas);
				canvas.restore();
				
				// Switches to review: the capture controls are hidden, and the photo layer with
				// the recapture and save buttons is shown.
				activity.captureImage.setVisibility(View.INVISIBLE);
				activity.photoImage.setImageBitmap(activity.bitmap);
				activity.preview.setVisibility(View.GONE);
				activity.captureDecoration.setVisibility(View.GONE);
				activity.icon.setVisibility(View.GONE);
				activity.title.setVisibility(View.GONE);
				activity.titlebar.setVisibility(View.GONE);

				activity.cameraButton.setVisibility(View.GONE);
				activity.captureButton.setVisibility(View.GONE);

				activity.photoLayer.setVisibility(View.VISIBLE);
				activity.recaptureButton.setVisibility(View.VISIBLE);
				activity.saveButton.setVisibility(View.VISIBLE);
			}
		}
	}
}
