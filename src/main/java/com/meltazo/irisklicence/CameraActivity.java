/*
 * Shows a camera preview in a frame sized to the chosen picture aspect. The user can tap the frame
 * to autofocus, then take, retake or save a picture. onResume creates the camera, picks a picture
 * size and lays out the frame, the captured-image view and four corner markers. onPause releases
 * the camera, so capture only works between those two calls. The shutter button hands the image
 * view to the camera, and save reads the bitmap back from the camera and finishes. The public
 * static width, height and ratio are rewritten on every resume.
 */
package com.meltazo.irisklicence;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meltazo.irisklicence.common.Static;
import com.meltazo.irisklicence.common.Ultil;
import com.meltazo.irisklicence.common.VersionedCamera;
import com.meltazo.irisklicence.common.VersionedPreview;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Captures a card photo, saves it as a PNG at Ultil.path/img_tmp.png and reports it through
 * Static.CROP_CURRENT_PATH and WorkSafeActivity.hasBitmap, and as PNG bytes under "img" in its
 * result when one was captured.
 */
public class CameraActivity extends Activity {
    private static final String TAG = "CameraTest";
    public static int height = 0;
    public static int width = 0;
    /**
     * Starts at 0.6 and is replaced by height / width of the chosen picture size in onResume.
     */
    public static double ratio = 0.6f;
    Button btn_retake;
    Button btn_save;
    FrameLayout fram;
    ImageView img;
    ImageView img_bl;
    ImageView img_br;
    ImageView img_tl;
    ImageView img_tr;
    VersionedCamera mCamera;
    VersionedPreview mPreview;
    Button mTakePicture;
    /**
     * Holds the "activity" extra; only the exact value "WorkSafe-a4" picks the A4 layout.
     */
    String str_activity = "";
    /**
     * Re-enables the shutter button that the frame's tap listener greys out before focusing,
     * whether or not focus succeeded.
     */
    Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            mTakePicture.setEnabled(true);
            mTakePicture.setTextColor(Color.BLACK);
        }
    };
    /**
     * The buttons switch to retake/save even when mCamera is null and no picture was taken.
     */
    private View.OnClickListener mTakePictureAction = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCamera != null) {
                mCamera.takePicture(img);
            }
            mTakePicture.setVisibility(View.GONE);
            btn_retake.setVisibility(View.VISIBLE);
            btn_save.setVisibility(View.VISIBLE);
            Log.d(TAG, "onClick");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.str_activity = getIntent().getStringExtra("activity");
        // A null or any other value falls back to the default layout.
        if (this.str_activity == null || !this.str_activity.equals("WorkSafe-a4")) {
            setContentView(R.layout.activity_camera);
        } else {
            setContentView(R.layout.activity_camera_a4);
        }
        this.mPreview = VersionedPreview.newInstance(this);
        this.fram = (FrameLayout) findViewById(R.id.mPreview);
        this.fram.addView(this.mPreview);
        this.fram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Autofocus runs only for the GingerbreadDetected camera kind and goes through
                // VersionedCamera.camera_own, not mCamera; the shutter stays disabled until
                // myAutoFocusCallback fires.
                if (mCamera instanceof VersionedCamera.GingerbreadDetected) {
                    mTakePicture.setEnabled(false);
                    mTakePicture.setTextColor(Color.GRAY);
                    VersionedCamera.camera_own.autoFocus(myAutoFocusCallback);
                }
            }
        });
        this.img_tl = (ImageView) findViewById(R.id.img_top_left);
        this.img_tr = (ImageView) findViewById(R.id.img_top_right);
        this.img_bl = (ImageView) findViewById(R.id.img_bottom_left);
        this.img_br = (ImageView) findViewById(R.id.img_bottom_right);
        this.mTakePicture = (Button) findViewById(R.id.mTakePicture);
        this.mTakePicture.setOnClickListener(this.mTakePictureAction);
        this.img = (ImageView) findViewById(R.id.img_take_photo);
        Log.d(TAG, "onCreate");
        this.btn_retake = (Button) findViewById(R.id.btn_retake);
        this.btn_save = (Button) findViewById(R.id.btn_save);
        // Retake only restores the shutter state; it does not clear the camera's bitmap, so a
        // later save without a new picture saves the earlier one.
        this.btn_retake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img.setVisibility(View.GONE);
                btn_retake.setVisibility(View.GONE);
                btn_save.setVisibility(View.GONE);
                mTakePicture.setVisibility(View.VISIBLE);
            }
        });
        this.btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePhoto();
            }
        });
    }

    /**
     * hasBitmap is set once the file is written, so it stays false when there is no picture or
     * writing fails. Failures are only printed, and the activity finishes either way. Each save
     * overwrites the same file.
     */
    public void savePhoto() {
        if ("WorkSafe".equals(this.str_activity)) {
        }
        // getBitmap can give null when nothing was captured; compress then throws inside the try,
        // so only the catch runs.
        Bitmap bm = this.mCamera.getBitmap();
        try {
            File dir = new File(Ultil.path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, "img_tmp.png");
            // The path is published before writing, so Static.CROP_CURRENT_PATH names the file
            // even when the write then fails.
            Static.CROP_CURRENT_PATH = file.getAbsolutePath();
            FileOutputStream fOut = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality argument 85 does not change the output.
                bm.compress(Bitmap.CompressFormat.PNG, 85, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }
            WorkSafeActivity.hasBitmap = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no bitmap no result is set, so the caller receives the default RESULT_CANCELED.
        if (bm != null) {
            setResult(RESULT_OK, new Intent().putExtra("img", Ultil.getBitmapAsByteArray(bm)));
        }
        finish();
    }

    @Override
    public void finish() {
        // Every exit path, including the back key, clears the static camera_own before the
        // activity ends.
        VersionedCamera.camera_own = null;
        super.finish();
    }

    @Override
    protected void onResume() {
        // The camera is recreated on each resume because onPause releases it; getParameters needs
        // the cast to Camera.Parameters.
        this.mCamera = VersionedCamera.newInstance();
        super.onResume();
        Camera.Parameters params = (Camera.Parameters) this.mCamera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPictureSizes();
        // The first supported size is the starting candidate, and each later size replaces it only
        // if it is landscape, wider than 600, narrower than 1300 and narrower than the candidate.
        // Example: 2048x1536, 1280x720, 640x480 gives 2048, then 1280, then 640x480. If no size
        // qualifies, the first size is kept.
        int wtmp = sizes.get(0).width;
        int htmp = sizes.get(0).height;
        for (int i = 0; i < sizes.size(); i++) {
            int w = sizes.get(i).width;
            int h = sizes.get(i).height;
            Ultil.LogMessage(w + "x" + h);
            if (w > 600 && w < 1300 && w > h && w < wtmp) {
                wtmp = w;
                htmp = h;
            }
        }
        width = wtmp;
        height = htmp;
        // For 640x480 the ratio is 480 / 640 = 0.75.
        ratio = height * 1.0 / width;
        // The frame fills the display height and takes the width that keeps the picture aspect:
        // height 720 at ratio 0.75 gives width 960. The image view gets the same params so a
        // capture covers the preview exactly.
        int hei = getWindowManager().getDefaultDisplay().getHeight();
        int wid = (int) (hei / ratio);
        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(wid, hei, Gravity.CENTER);
        this.fram.setLayoutParams(parms);
        this.img.setLayoutParams(parms);
        // Half the unused display width: 1280 - 960 = 320 gives 160. Corner markers are inset by
        // it so they sit on the frame edges, not the screen edges.
        int padding = (int) ((getWindowManager().getDefaultDisplay().getWidth() - wid) / 2.0);
        FrameLayout.LayoutParams parms_img = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.LEFT);
        parms_img.setMargins(padding, 0, 0, 0);
        this.img_tl.setLayoutParams(parms_img);
        FrameLayout.LayoutParams parms_img2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT);
        parms_img2.setMargins(0, 0, padding, 0);
        this.img_tr.setLayoutParams(parms_img2);
        FrameLayout.LayoutParams parms_img3 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT);
        parms_img3.setMargins(0, 0, padding, 0);
        this.img_br.setLayoutParams(parms_img3);
        FrameLayout.LayoutParams parms_img4 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.LEFT);
        parms_img4.setMargins(padding, 0, 0, 0);
        this.img_bl.setLayoutParams(parms_img4);
        // Where the device can preview at the picture size, the preview uses it too, so what is
        // shown has the saved image's aspect.
        params.setPictureSize(width, height);
        if (params.getSupportedPreviewSizes().contains(params.getPictureSize())) {
            params.setPreviewSize(width, height);
        }
        // The chosen sizes are set on the camera before the preview is given the camera.
        this.mCamera.setParameters(params);
        this.mPreview.setCamera(this.mCamera);
    }

    @Override
    protected void onPause() {
        // mCamera is nulled after release so the shutter and camera-key null checks skip capture
        // until the next onResume.
        super.onPause();
        if (this.mCamera != null) {
            this.mCamera.release();
        }
        this.mPreview.setCamera(null);
        this.mCamera = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity. The hardware camera key captures without switching to the
        // retake/save buttons. Other keys return false so the system handles them.
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            case KeyEvent.KEYCODE_CAMERA:
                if (this.mCamera != null) {
                    this.mCamera.takePicture(this.img);
                }
                break;
            default:
                Log.d(TAG, "keyCode " + keyCode + " pressed");
                handled = false;
                break;
        }
        return handled;
    }
}
