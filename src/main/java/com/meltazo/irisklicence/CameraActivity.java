package com.meltazo.irisklicence;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
    /**
     * width, height and ratio are static and rewritten on every onResume from the chosen picture
     * size, with ratio = height / width.
     */
    public static int height = 0;
    public static int width = 0;
    public static double ratio = 0.6000000238418579;
    Button btn_cancle;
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
    String str_activity = "";
    /**
     * Re-enables the shutter once focusing ends, successful or not. Black text marks it usable
     * again after the frame tap greyed it.
     */
    Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override // android.hardware.Camera.AutoFocusCallback
        public void onAutoFocus(boolean success, Camera camera) {
            CameraActivity.this.mTakePicture.setEnabled(true);
            CameraActivity.this.mTakePicture.setTextColor(-16777216);
        }
    };
    /**
     * The buttons switch to retake/save even when mCamera is null and nothing was captured.
     */
    private View.OnClickListener mTakePictureAction = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            if (CameraActivity.this.mCamera != null) {
                CameraActivity.this.mCamera.takePicture(CameraActivity.this.img);
            }
            CameraActivity.this.mTakePicture.setVisibility(8);
            CameraActivity.this.btn_cancle.setVisibility(0);
            CameraActivity.this.btn_save.setVisibility(0);
            Log.d(CameraActivity.TAG, "onClick");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar and fullscreen, so the display height used in onResume is the full preview
        // height.
        requestWindowFeature(1);
        getWindow().addFlags(1024);
        this.str_activity = getIntent().getStringExtra("activity");
        // The null check comes first because the extra may be absent. Only the exact value
        // "WorkSafe-a4" selects the A4 layout.
        if (this.str_activity == null || !this.str_activity.equals("WorkSafe-a4")) {
            setContentView(R.layout.activity_camera);
        } else {
            setContentView(R.layout.activity_camera_a4);
        }
        this.mPreview = VersionedPreview.newInstance(this);
        this.fram = (FrameLayout) findViewById(R.id.mPreview);
        this.fram.addView(this.mPreview);
        this.fram.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Tap-to-focus applies only to the GingerbreadDetected camera and goes through the
                // shared camera_own. The shutter stays disabled until the focus callback fires, so
                // no picture is taken mid-focus.
                if (CameraActivity.this.mCamera instanceof VersionedCamera.GingerbreadDetected) {
                    CameraActivity.this.mTakePicture.setEnabled(false);
                    CameraActivity.this.mTakePicture.setTextColor(-7829368);
                    VersionedCamera.camera_own.autoFocus(CameraActivity.this.myAutoFocusCallback);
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
        this.btn_cancle = (Button) findViewById(R.id.btn_retake);
        this.btn_save = (Button) findViewById(R.id.btn_save);
        // Retake hides the captured image and returns to the shutter-only state.
        this.btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                CameraActivity.this.img.setVisibility(8);
                CameraActivity.this.btn_cancle.setVisibility(8);
                CameraActivity.this.btn_save.setVisibility(8);
                CameraActivity.this.mTakePicture.setVisibility(0);
            }
        });
        this.btn_save.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                CameraActivity.this.savePhoto();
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
        Bitmap bm = this.mCamera.getBitmap();
        try {
            File dir = new File(Ultil.path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, "img_tmp.png");
            // The path is published before the write, so readers get it whatever the write
            // outcome.
            Static.CROP_CURRENT_PATH = file.getAbsolutePath();
            FileOutputStream fOut = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality argument has no effect.
                bm.compress(Bitmap.CompressFormat.PNG, 85, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }
            WorkSafeActivity.hasBitmap = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bm != null) {
            setResult(RESULT_OK, new Intent().putExtra("img", Ultil.getBitmapAsByteArray(bm)));
        }
        finish();
    }

    @Override
    public void finish() {
        // Drops the shared camera reference so the frame-tap handler cannot reach a camera from a
        // finished screen.
        VersionedCamera.camera_own = null;
        super.finish();
    }

    @Override // android.app.Activity
    protected void onResume() {
        // A new camera is obtained on every resume and released in onPause.
        this.mCamera = VersionedCamera.newInstance();
        super.onResume();
        Camera.Parameters params = (Camera.Parameters) this.mCamera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPictureSizes();
        // Starts from the first supported size, so at least one must exist. Chooses the narrowest
        // landscape width strictly between 600 and 1300 that is below the first entry's width; if
        // none qualifies, the first entry is kept. Example: 2048x1536, 1280x960, 800x600, 640x480
        // gives 640x480.
        int wtmp = sizes.get(0).width;
        int htmp = sizes.get(0).height;
        for (int i = 0; i < sizes.size(); i++) {
            int w = sizes.get(i).width;
            int h = sizes.get(i).height;
            Ultil.LogMessage(String.valueOf(w) + "x" + h);
            if (w > 600 && w < 1300 && w > h && w < wtmp) {
                wtmp = w;
                htmp = h;
            }
        }
        width = wtmp;
        height = htmp;
        // Example: 640x480 gives 0.75.
        ratio = (((double) height) * 1.0d) / ((double) width);
        int hei = getWindowManager().getDefaultDisplay().getHeight();
        // The preview fills the display height. Example: height 720 at ratio 0.75 gives a width of
        // 960.
        int wid = (int) (((double) hei) / ratio);
        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(wid, hei, 17);
        this.fram.setLayoutParams(parms);
        this.img.setLayoutParams(parms);
        // Half the unused horizontal space, so the corner markers sit on the preview's edges.
        // Example: display width 1280 and preview width 960 give 160. It goes negative if the
        // preview is wider than the display.
        int padding = (int) (((double) (getWindowManager().getDefaultDisplay().getWidth() - wid)) / 2.0d);
        FrameLayout.LayoutParams parms_img = new FrameLayout.LayoutParams(-2, -2, 51);
        parms_img.setMargins(padding, 0, 0, 0);
        this.img_tl.setLayoutParams(parms_img);
        FrameLayout.LayoutParams parms_img2 = new FrameLayout.LayoutParams(-2, -2, 53);
        parms_img2.setMargins(0, 0, padding, 0);
        this.img_tr.setLayoutParams(parms_img2);
        FrameLayout.LayoutParams parms_img3 = new FrameLayout.LayoutParams(-2, -2, 85);
        parms_img3.setMargins(0, 0, padding, 0);
        this.img_br.setLayoutParams(parms_img3);
        FrameLayout.LayoutParams parms_img4 = new FrameLayout.LayoutParams(-2, -2, 83);
        parms_img4.setMargins(padding, 0, 0, 0);
        this.img_bl.setLayoutParams(parms_img4);
        // Where the device can preview at the picture size, the preview uses it too, so what is
        // shown has the saved image's aspect.
        params.setPictureSize(width, height);
        if (params.getSupportedPreviewSizes().contains(params.getPictureSize())) {
            params.setPreviewSize(width, height);
        }
        this.mCamera.setParameters(params);
        this.mPreview.setCamera(this.mCamera);
    }

    @Override // android.app.Activity
    protected void onPause() {
        super.onPause();
        // After release the camera is detached and nulled, so the null checks in the handlers skip
        // capture.
        if (this.mCamera != null) {
            this.mCamera.release();
        }
        this.mPreview.setCamera(null);
        this.mCamera = null;
    }

    /**
     * Back goes through finish(), which clears camera_own. The camera key captures without
     * switching the buttons. Other keys are reported unhandled.
     */
    @Override // android.app.Activity
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            case KeyEvent.KEYCODE_CAMERA:
                if (this.mCamera != null) {
                    this.mCamera.takePicture(this.img);
                    break;
                }
                break;
            default:
                Log.d(TAG, "keyCode " + new Integer(keyCode).toString() + " pressed");
                handled = false;
                break;
        }
        return handled;
    }
}
