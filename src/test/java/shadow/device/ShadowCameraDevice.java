// Stand-in for the phone's camera sensor behind android.hardware.Camera: Robolectric's camera
// hands an empty picture to takePicture; this one hands a JPEG of the picture size the parameters
// name, the frame a lens with nothing in front of it sees (one plain grey). Its torch (flash mode
// torch) lights when the app sets it and goes out when the camera is released; both are printed.
package shadow.device;

import android.graphics.Bitmap;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class ShadowCameraDevice extends ShadowCamera {
    @RealObject
    private Camera camera;
    /** Whether its torch is lit: the flash mode the app set last, until the camera is released. */
    private boolean torch;

    @Implementation
    @Override
    protected void setParameters(Camera.Parameters params) {
        super.setParameters(params);
        if (torch != Camera.Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode())) {
            torch = !torch;
            System.out.println("(the camera's torch is " + (torch ? "on" : "off") + ")");
        }
    }

    @Implementation
    @Override
    protected void release() {
        if (torch) {
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            setParameters(params);
        }
        super.release();
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        Camera.Size size = camera.getParameters().getPictureSize();
        Bitmap frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFF808080);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        frame.recycle();
        if (raw != null) {
            raw.onPictureTaken(null, camera);
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }
}
