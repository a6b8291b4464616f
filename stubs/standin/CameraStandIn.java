package standin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stand-in for the device camera under Robolectric, the app's host here, whose camera hands over
 * an empty picture. takePicture hands over, as a JPEG, the image file that the run names in the
 * system property camera.image. Registered in robolectric.properties.
 */
@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
	public static final String IMAGE_PROPERTY = "camera.image";

	@RealObject
	private Camera camera;

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		String path = System.getProperty(IMAGE_PROPERTY);
		if (path == null) {
			super.takePicture(shutter, raw, jpeg);
			return;
		}
		ByteArrayOutputStream picture = new ByteArrayOutputStream();
		BitmapFactory.decodeFile(path).compress(Bitmap.CompressFormat.JPEG, 90, picture);
		if (shutter != null) {
			shutter.onShutter();
		}
		if (jpeg != null) {
			jpeg.onPictureTaken(picture.toByteArray(), camera);
		}
	}
}
