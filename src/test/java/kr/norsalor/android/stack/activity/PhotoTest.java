/*
 * Drives the completion photo screen under Robolectric with a shadowed camera whose picture is a
 * fixed two-colour PNG, then checks the mirroring, the saved framed photo and its thumbnail, the
 * stored title, the album dialog, the detail screen and the share intent. Each test registers
 * cameras through ShadowCamera, opens PhotoActivity for mission 1 and fires the preview surface
 * callbacks itself through surface() before pressing any button. HostCamera's two static fields
 * and ShadowCamera's camera list outlive a single test, so tearDown clears them after each one.
 */
package kr.norsalor.android.stack.activity;

import static kr.norsalor.android.stack.StackHost.follow;
import static kr.norsalor.android.stack.StackHost.idle;
import static kr.norsalor.android.stack.StackHost.settle;
import static kr.norsalor.android.stack.StackHost.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import kr.norsalor.android.stack.helper.StorageDirectories;
import kr.norsalor.android.stack.mini.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/** Completion photo (after stage 12) and album: capture, save, list, detail, share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoTest.HostCamera.class)
public class PhotoTest {

	/** The host's camera: its picture is a small PNG, left half red and right half blue. */
	@Implements(Camera.class)
	public static class HostCamera extends ShadowCamera {
		/** Set by a test: the camera refuses the preview surface; refused is that camera. */
		static boolean previewRefused;
		/**
		 * Holds the shadow instance that threw, so a test can later ask whether that same camera
		 * was released.
		 */
		static HostCamera refused;

		@Implementation
		protected void setPreviewDisplay(SurfaceHolder holder) {
			// While the flag is set the preview throws before ShadowCamera ever sees the holder.
			if (previewRefused) {
				refused = this;
				throw new IllegalStateException("preview refused");
			}
			// Otherwise ShadowCamera records the holder as usual.
			super.setPreviewDisplay(holder);
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			// eraseColor makes the whole 64x48 picture red, then the clip to x 32..64 limits
			// drawColor to the right half, so pixel (0,24) is red and (63,24) is blue.
			Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			picture.eraseColor(Color.RED);
			Canvas canvas = new Canvas(picture);
			canvas.clipRect(32, 0, 64, 48);
			canvas.drawColor(Color.BLUE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// PNG is lossless and ignores the quality argument, so the exact red and blue survive
			// decoding, which the pixel asserts depend on.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			// Only the jpeg callback receives bytes, with a null camera and no shutter or raw
			// callback; it runs inside the click, so the captured image is there as soon as
			// performClick returns.
			jpeg.onPictureTaken(out.toByteArray(), null);
		}
	}

	/**
	 * Without this a later test would inherit these cameras or the preview refusal.
	 */
	@After
	public void tearDown() {
		ShadowCamera.clearCameraInfo();
		HostCamera.previewRefused = false;
		HostCamera.refused = null;
	}

	@Test
	public void capturedPhotoIsSavedAndShownInTheAlbum() throws IOException {
		// Ids 0 back and 1 front; the screen is expected to open id 1, the front camera, first.
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		// Paused and stopped as when the photo screen covers it, so it can be restarted later to
		// check the photo button.
		ActivityController<MainActivity> firstHome = startHome().pause().stop();
		PhotoActivity photo = openPhotoScreen(firstHome.get());
		surface(photo, true);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());

		photo.findViewById(R.id.capture).performClick();
		// the front camera's picture is mirrored: its blue right half comes to the left
		ImageView capture = (ImageView) photo.findViewById(R.id.capture_image);
		// Pixel (0,24) lies in the raw picture's red left half; blue there proves the image was
		// flipped horizontally.
		assertEquals(Color.BLUE, ((BitmapDrawable) capture.getDrawable()).getBitmap().getPixel(0, 24));
		String title = ((TextView) photo.findViewById(R.id.photo_title)).getText().toString();
		// Only the ending is fixed; the whole title is kept to match the stored preference and the
		// album row later.
		assertTrue(title.endsWith(" " + photo.getString(R.string.title_photo_mission_hello)));
		photo.findViewById(R.id.save).performClick();
		// settle is given isFinishing as the condition to wait for, since the save may complete
		// after the click returns.
		settle(photo::isFinishing);
		assertTrue(photo.isFinishing());

		// The photo is stored under the mission's key as hello.png in the photo directory.
		File file = new File(StorageDirectories.getPhotoDirectory(photo), "hello.png");
		Bitmap saved = decode(file);
		int w = saved.getWidth();
		int h = saved.getHeight();
		// the mission's frame (its decoration) is drawn around the picture
		Bitmap frame = BitmapFactory.decodeResource(photo.getResources(), R.drawable.bg_photo_hello);
		// Pixel (1,1) must carry the frame resource's corner colour, so the frame is drawn over
		// the picture's edge.
		assertEquals(frame.getPixel(0, 0), saved.getPixel(1, 1));
		// The flip is kept in the saved file: at w/4 and w*3/4 on the middle row, e.g. x 100 and
		// 300 for a 400 wide image, blue sits left and red right.
		assertEquals(Color.BLUE, saved.getPixel(w / 4, h / 2));
		assertEquals(Color.RED, saved.getPixel(w * 3 / 4, h / 2));
		Bitmap thumbnail = decode(new File(StorageDirectories.getThumbnailDirectory(photo), "hello.png"));
		// The thumbnail keeps the photo's aspect: a 100 wide thumbnail of a 400x300 photo must be
		// 100*300/400 = 75 high, with integer division.
		assertEquals(thumbnail.getWidth() * h / w, thumbnail.getHeight());
		assertEquals(title, preferences().getString("preferences_photo_title_mission_hello", null));
		// back on the home screen the photo button shows; a new one rebuilds the album from the
		// preferences
		assertEquals(View.VISIBLE, firstHome.restart().resume().get().findViewById(R.id.photo).getVisibility());
		MainActivity home = startHome().get();
		View photoButton = home.findViewById(R.id.photo);
		assertEquals(View.VISIBLE, photoButton.getVisibility());
		photoButton.performClick();
		// Lets the album dialog show before it is looked up by the "PHOTO" tag.
		idle(500);
		DialogFragment album = (DialogFragment) home.getFragmentManager().findFragmentByTag("PHOTO");
		ListView items = (ListView) album.getDialog().findViewById(R.id.items);
		// Only Hello has a saved photo, so the album has exactly one row.
		assertEquals(1, items.getCount());
		View row = items.getChildAt(0);
		assertEquals(title, ((TextView) row.findViewById(R.id.title)).getText().toString());
		ImageView thumb = (ImageView) row.findViewById(R.id.image);
		// The row's image may be set after the row itself, so settle waits for a drawable.
		settle(() -> thumb.getDrawable() != null);
		// The row shows the thumbnail, not the full photo, so the widths must match the thumbnail
		// file.
		assertEquals(thumbnail.getWidth(), ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());

		shadowOf(items).performItemClick(0);
		// follow takes the activity that the item click started from home.
		PhotoDetailActivity detail = follow(home, PhotoDetailActivity.class).get();
		ImageView image = (ImageView) detail.findViewById(R.id.image);
		settle(() -> image.getDrawable() != null);
		// The detail screen shows the full-size photo, width w.
		assertEquals(w, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		detail.findViewById(R.id.share).performClick();
		// Share wraps an ACTION_SEND intent in a chooser; the inner intent travels in
		// EXTRA_INTENT.
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		// The stream is the file Uri of the saved photo itself, not of the thumbnail.
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void switchAndRetakeKeepTheCameraControls() {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		PhotoActivity photo = openPhotoScreen(startHome().get());
		surface(photo, true);
		View cameraButton = photo.findViewById(R.id.camera);
		// Switches from the front camera (1) to the back camera (0).
		cameraButton.performClick();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		// the surface comes back (e.g. after a pause): switching must stay possible
		surface(photo, false);
		surface(photo, true);
		// With two cameras the switch button must still show once the surface is recreated.
		assertEquals(View.VISIBLE, cameraButton.getVisibility());

		// the back camera's picture is not mirrored
		photo.findViewById(R.id.capture).performClick();
		ImageView capture = (ImageView) photo.findViewById(R.id.capture_image);
		// Red at (0,24) matches the raw picture's left half unchanged.
		assertEquals(Color.RED, ((BitmapDrawable) capture.getDrawable()).getBitmap().getPixel(0, 24));
		// Retake returns to the live preview: capture and decoration show again while the photo
		// layer and save button hide.
		photo.findViewById(R.id.recapture).performClick();
		assertEquals(View.VISIBLE, photo.findViewById(R.id.capture_decoration).getVisibility());
		assertEquals(View.VISIBLE, photo.findViewById(R.id.capture).getVisibility());
		assertEquals(View.GONE, photo.findViewById(R.id.photo_layer).getVisibility());
		assertEquals(View.GONE, photo.findViewById(R.id.save).getVisibility());
	}

	@Test
	public void withoutACameraNothingIsCapturedOrSaved() {
		// No camera is registered, so ShadowCamera reports none.
		PhotoActivity photo = openPhotoScreen(startHome().get());
		surface(photo, true);
		// With no camera there is nothing to switch to, so the button is gone.
		assertEquals(View.GONE, photo.findViewById(R.id.camera).getVisibility());
		// Capture and save are clicked anyway; both must do nothing.
		photo.findViewById(R.id.capture).performClick();
		photo.findViewById(R.id.save).performClick();
		// With no condition, settle only gives pending work a chance to run before checking that
		// nothing happened.
		settle();
		assertFalse(photo.isFinishing());
		assertEquals(View.GONE, photo.findViewById(R.id.photo_layer).getVisibility());
		assertFalse(new File(StorageDirectories.getPhotoDirectory(photo), "hello.png").exists());
		assertNull(preferences().getString("preferences_photo_title_mission_hello", null));
	}

	@Test
	public void aCameraThatRefusesThePreviewIsReleased() {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		// Set before the screen opens, so the first preview attempt throws.
		HostCamera.previewRefused = true;
		surface(openPhotoScreen(startHome().get()), true);
		// refused was filled in by the shadow when it threw; isReleased is read from that same
		// ShadowCamera.
		assertTrue(HostCamera.refused.isReleased());
	}

	/** Opens the completion photo screen for Hello as MissionActivity does after stage 12. */
	private static PhotoActivity openPhotoScreen(Activity from) {
		// Mission 1 is Hello, matching the hello.png file and the mission_hello keys the tests
		// read.
		Intent intent = new Intent(from, PhotoActivity.class).putExtra("mission", 1);
		// setup runs create, start and resume; idle then gives posted work time to run.
		PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
		idle(500);
		return photo;
	}

	/** The host's part of a preview: the preview surface is made or destroyed, as a device does. */
	private static void surface(PhotoActivity photo, boolean created) {
		SurfaceView preview = (SurfaceView) photo.findViewById(R.id.preview);
		// The fake holder keeps the callbacks the activity registered, and calling them directly
		// is how the surface lifecycle reaches the activity here.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Every registered callback gets the event in registration order; surfaceChanged is never
		// sent.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			if (created) {
				callback.surfaceCreated(holder);
			} else {
				callback.surfaceDestroyed(holder);
			}
		}
	}

	private static Bitmap decode(File file) throws IOException {
		// Decodes the exact bytes written to disk; BitmapFactory returns null if they are not an
		// image.
		byte[] bytes = Files.readAllBytes(file.toPath());
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	private static void addCamera(int id, int facing) {
		// Only facing is set; every other CameraInfo field keeps its default.
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
	}

	private static SharedPreferences preferences() {
		// The application's default shared preferences, where the photo title is read under
		// preferences_photo_title_mission_hello.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}
}
