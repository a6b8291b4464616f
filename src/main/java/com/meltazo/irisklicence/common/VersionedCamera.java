/*
 * newInstance always returns GingerbreadDetected, which opens the camera when it is built and
 * publishes it in camera_own. takePicture decodes the JPEG the camera delivers into a bitmap,
 * which getBitmap returns. release stops the preview and frees the camera.
 */
package com.meltazo.irisklicence.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageView;

/**
 * The device camera as CameraActivity uses it: newInstance opens it, takePicture shows and keeps
 * the photo.
 */
public abstract class VersionedCamera {
	/** The open camera, for autofocus. */
	public static Camera camera_own;

	public static VersionedCamera newInstance() {
		return new GingerbreadDetected();
	}

	public abstract void takePicture(ImageView view);

	public abstract Bitmap getBitmap();

	/**
	 * Parameters pass through as Object; setParameters casts them back to Camera.Parameters, so it
	 * must be given what getParameters returned.
	 */
	public abstract Object getParameters();

	public abstract void setParameters(Object parameters);

	public abstract void release();

	/** The android.hardware.Camera of Gingerbread and later. */
	public static class GingerbreadDetected extends VersionedCamera {
		private final Camera camera;
		private Bitmap bitmap;

		/**
		 * camera_own is set only after Camera.open returns, and each new instance overwrites it.
		 */
		GingerbreadDetected() {
			camera = Camera.open();
			camera_own = camera;
		}

		Camera getCamera() {
			return camera;
		}

		@Override
		public void takePicture(final ImageView view) {
			// The callback runs later, so until it does, getBitmap returns the previous photo or
			// null, and the view is shown only at that point.
			camera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera taken) {
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					view.setImageBitmap(bitmap);
					view.setVisibility(View.VISIBLE);
				}
			});
		}

		@Override
		public Bitmap getBitmap() {
			return bitmap;
		}

		@Override
		public Object getParameters() {
			return camera.getParameters();
		}

		@Override
		public void setParameters(Object parameters) {
			camera.setParameters((Camera.Parameters) parameters);
		}

		@Override
		public void release() {
			// The preview is stopped before release; after release this object cannot be used
			// again.
			camera.stopPreview();
			camera.release();
		}
	}
}
