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
		if (data != null) {
			Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (b != null) {
				if (activity.frontCamera) {
					// mirror the front camera image horizontally
					final Matrix scale = new Matrix();
					scale.setScale(-1, 1);
					final Bitmap mirror = Bitmap.createBitmap(b, 0, 0,
							b.getWidth(), b.getHeight(), scale, false);
					b.recycle();
					b = mirror;
				}

				activity.captureImage.setVisibility(View.VISIBLE);
				activity.captureImage.setImageBitmap(b);

				final java.text.DateFormat df = DateFormat
						.getMediumDateFormat(activity);
				final String nowString = df.format(new Date(System
						.currentTimeMillis()));
				activity.savePath = nowString + " " + activity.heading;
				activity.photoTitle.setText(activity.savePath);

				activity.bitmap = Bitmap.createBitmap(activity.captureDecoration
						.getMeasuredWidth(), activity.captureDecoration
						.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
				final Canvas c = new Canvas(activity.bitmap);
				c.save();
				activity.captureDecoration.draw(c);
				c.restore();
				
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
