/*
 * Starts the camera preview only once a camera has been set and the surface exists, whichever
 * happens last: setCamera and surfaceCreated both call startPreview, and it checks both
 * conditions.
 */
package com.meltazo.irisklicence.common;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The view that shows the camera preview.
 */
public class VersionedPreview extends SurfaceView implements SurfaceHolder.Callback {
	private VersionedCamera.GingerbreadDetected camera;
	private boolean hasSurface = false;

	public static VersionedPreview newInstance(Context context) {
		return new VersionedPreview(context);
	}

	private VersionedPreview(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	/** Shows this camera's preview; null detaches the camera. */
	public void setCamera(VersionedCamera versionedCamera) {
		// Because of the cast, only a camera made by VersionedCamera.newInstance can be passed;
		// null passes the cast and leaves startPreview doing nothing.
		camera = (VersionedCamera.GingerbreadDetected) versionedCamera;
		startPreview();
	}

	private void startPreview() {
		if (camera != null && hasSurface) {
			try {
				camera.getCamera().setPreviewDisplay(getHolder());
				camera.getCamera().startPreview();
			} catch (java.io.IOException e) {
				Ultil.LogMessage("Camera preview failed: " + e);
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing hasSurface makes a later setCamera wait for the next surfaceCreated instead of
		// drawing to a surface that is gone.
		hasSurface = false;
		if (camera != null) {
			camera.getCamera().stopPreview();
		}
	}
}
