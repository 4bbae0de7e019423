/*
 * Camera screen that previews a camera in a SurfaceView, takes a picture and hands the bitmap, the
 * mission key as file name and a title to ImageTaskRunner, closing itself when onResult arrives.
 * onCreate loads the mission named by the intent's "mission" extra, binds the views and prepares
 * the surface holder. The camera is opened only once the surface exists, in surfaceCreated or in
 * onResume when the surface is already ready, and it is released in onPause and surfaceDestroyed;
 * surfaceReady is the shared flag that keeps these callbacks in order. The camera button toggles
 * frontCamera and reopens the camera, and recapture restores the preview views and reopens it as
 * well.
 */
package kr.norsalor.android.stack.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kr.norsalor.android.stack.helper.ImageTaskRunner;
import kr.norsalor.android.stack.helper.SaveCallback;
import kr.norsalor.android.stack.helper.SoundPlayer;
import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.mini.StackApplication;
import kr.norsalor.android.stack.provider.MissionRegistry;
import kr.norsalor.android.stack.widget.DisplayScaler;
import org.brironor.mission.Mission;

public final class PhotoActivity extends BaseStackActivity implements SurfaceHolder.Callback,
        View.OnClickListener, SaveCallback {

    private StackApplication application;
    private boolean saving;
    private String fileName;
    /**
     * Save is ignored while bitmap is null.
     */
    boolean frontCamera;
    String heading;
    String photoTitleText;
    Bitmap bitmap;

    private Camera camera;
    private Camera.PictureCallback pictureCallback;
    private SurfaceHolder surfaceHolder;
    private boolean surfaceReady;

    private SoundPlayer soundPlayer;

    View icon;
    TextView title;
    SurfaceView preview;
    View captureLayer;
    ImageView captureImage;

    View captureDecoration;
    View photoLayer;
    TextView photoTitle;
    ImageView photoImage;
    View titlebar;

    View cameraButton;
    View captureButton;
    View recaptureButton;
    View saveButton;

    private View saveIcon;
    private View saveProgress;

    public PhotoActivity() {
        super();
        // One callback object holding this activity is created here and reused for every capture.
        this.pictureCallback = new PhotoCaptureCallback(this);
    }

    private boolean takePicture(final Camera.PictureCallback callback) {
        if (camera == null) {
            return false;
        }
        // The shutter and raw callbacks are null, so only the JPEG data reaches the callback.
        camera.takePicture(null, null, callback);
        return true;
    }

    /**
     * Returns true at the first front-facing camera; with no cameras it returns false at once.
     */
    private boolean hasFrontCamera() {
        boolean hasFront = false;
        int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras == 0) {
            return hasFront;
        }

        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                hasFront = true;
                break;
            }
        }
        return hasFront;
    }

    private void openCamera() {
        // Cleared first so every early return or failure leaves no camera, which turns capture and
        // preview start into no-ops.
        camera = null;
        int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras == 0) {
            return;
        }

        int backCameraId = -1;
        int frontCameraId = -1;
        // When the front camera is wanted, the first front-facing one ends the scan; otherwise the
        // last back-facing id is kept. Example: camera 0 faces back and camera 1 faces front, with
        // frontCamera true: i=0 records back id 0, i=1 sets front id 1 and breaks, so camera 1
        // opens.
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);

            if (frontCamera && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraId = i;
                break;
            }

            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backCameraId = i;
            }
        }

        Camera cameraInstance;
        // A wanted front camera that does not exist falls back to the back camera, and with no
        // back camera either, id 0 is opened.
        if (frontCamera && frontCameraId >= 0) {
            cameraInstance = Camera.open(frontCameraId);
        } else if (backCameraId >= 0) {
            cameraInstance = Camera.open(backCameraId);
        } else {
            cameraInstance = Camera.open(0);
        }

        try {
            cameraInstance.setPreviewDisplay(surfaceHolder);
        } catch (Exception e) {
            // The opened instance is released on failure; camera stays null, so capture and
            // restart become no-ops.
            cameraInstance.release();
            return;
        }

        camera = cameraInstance;
    }

    /**
     * The preview is stopped before release, and camera is set to null so repeated calls and later
     * captures skip it.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Used for the camera switch and for recapture, so the new frontCamera value takes effect.
     */
    private void restartPreview() {
        releaseCamera();
        openCamera();
        if (camera != null) {
            camera.startPreview();
        }
    }

    @Override
    public void onResult(boolean result) {
        // The activity finishes whatever the save result is.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // The saving flag blocks a second save from repeated taps; it is never cleared,
                // because the activity finishes on the result.
                if (saving || bitmap == null) {
                    break;
                }
                saving = true;
                saveButton.setEnabled(false);
                saveIcon.setVisibility(View.GONE);
                saveProgress.setVisibility(View.VISIBLE);
                ImageTaskRunner.run(application, fileName, photoTitleText, bitmap,
                        PhotoActivity.this);
                break;
            case R.id.camera:
                frontCamera = !frontCamera;
                restartPreview();
                break;
            case R.id.capture:
                // Sound 4 plays even when there is no camera and no picture is taken.
                soundPlayer.playById(4);
                takePicture(pictureCallback);
                break;
            case R.id.recapture:
                // Returns to preview mode: the capture views come back, the photo layer and its
                // buttons are hidden, and the camera is reopened.
                preview.setVisibility(View.VISIBLE);
                captureDecoration.setVisibility(View.VISIBLE);
                icon.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                titlebar.setVisibility(View.VISIBLE);
                cameraButton.setVisibility(View.VISIBLE);
                captureButton.setVisibility(View.VISIBLE);
                photoLayer.setVisibility(View.GONE);
                recaptureButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                restartPreview();
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        application = (StackApplication) getApplication();

        final MissionRegistry projects = application.getMissionRegistry();
        soundPlayer = application.getSoundPlayer();

        setContentView(R.layout.photo_page);

        Intent intent = getIntent();
        // A missing intent or extra picks mission 1; an unknown mission finishes before any views
        // are bound, and the rest of onCreate is skipped.
        int missionId = intent != null ? intent.getIntExtra("mission", 1) : 1;

        Mission mission = projects.getMission(missionId);
        if (mission == null) {
            finish();
            return;
        }

        surfaceReady = false;
        saving = false;

        icon = findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        preview = (SurfaceView) findViewById(R.id.preview);
        captureLayer = findViewById(R.id.capture_layer);
        captureImage = (ImageView) findViewById(R.id.capture_image);
        captureDecoration = findViewById(R.id.capture_decoration);

        photoLayer = findViewById(R.id.photo_layer);
        photoTitle = (TextView) findViewById(R.id.photo_title);
        photoImage = (ImageView) findViewById(R.id.photo_image);

        titlebar = findViewById(R.id.titlebar);

        cameraButton = findViewById(R.id.camera);
        captureButton = findViewById(R.id.capture);
        recaptureButton = findViewById(R.id.recapture);
        saveButton = findViewById(R.id.save);

        saveIcon = findViewById(R.id.save_icon);
        saveProgress = findViewById(R.id.save_progress);

        cameraButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        recaptureButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        captureDecoration.setBackgroundResource(mission.getPhotoBackground());

        title.setText(mission.getCompleteTitleRes());

        heading = getString(mission.getPhotoTitleRes());

        fileName = mission.getKey();

        // Starts with the front camera whenever the device has one.
        frontCamera = hasFrontCamera();

        surfaceHolder = preview.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width,
            final int height) {
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // The guard keeps the camera from being opened twice when the surface is created again
        // while it is already marked ready.
        if (!surfaceReady) {
            surfaceReady = true;
            openCamera();
            if (camera != null) {
                camera.startPreview();
            }
        }

        // The switch button shows only when a front camera exists.
        cameraButton.setVisibility(hasFrontCamera() ? View.VISIBLE : View.GONE);
        captureButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        surfaceReady = false;
        releaseCamera();
    }

    @Override
    protected void onPause() {
        releaseCamera();
        // The callback is removed only while the surface is not ready; onResume adds it back in
        // that same case, so the two calls stay paired.
        if (!surfaceReady) {
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A surface that is still ready gets the camera back at once; otherwise surfaceCreated
        // opens it once the callback fires.
        if (surfaceReady) {
            openCamera();
            if (camera != null) {
                camera.startPreview();
            }
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onStart() {
        // Sizes the photo frame in pixels. Example: scale factor 1, density 2, 1080x1920 screen:
        // margin 48, padding 32, titleHeight 266, so dimensionPixelSize is 1654, width is
        // 1080*1654/1920 = 930, and the frame becomes 994 by 1734.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float factor = DisplayScaler.getScaleFactor();

        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24 * factor,
                displayMetrics);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16 * factor,
                displayMetrics);
        int titleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                factor * 133.3F, displayMetrics);
        int dimensionPixelSize = displayMetrics.heightPixels - titleHeight;

        // Photo frame keeps the screen's aspect ratio
        int width = displayMetrics.widthPixels * dimensionPixelSize
                / displayMetrics.heightPixels;
        int height = dimensionPixelSize;

        ViewGroup.LayoutParams params = photoLayer.getLayoutParams();
        params.width = width + padding * 2;
        params.height = height + padding + margin;

        super.onStart();
    }
}
