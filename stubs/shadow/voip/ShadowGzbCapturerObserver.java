// Stand-in for the frame input of the SIP engine (libntxsip.so): Robolectric shadow of the JNI
// methods of SipCallManager's capturer observer. The engine is handed camera frames; here it
// counts them and keeps the size of the last one.
package shadow.voip;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.jm.voiptoolkit.manager.SipCallManager$GzbCapturerObserver")
public class ShadowGzbCapturerObserver {

    public static volatile int framesSent;
    public static volatile int lastWidth;
    public static volatile int lastHeight;

    @Implementation
    protected void nativeOnByteBufferFrameCaptured(byte[] data, int length, int width, int height,
                                                   int rotation, long timeStamp) {
        framesSent++;
        lastWidth = width;
        lastHeight = height;
    }

    @Implementation
    protected void nativeOnRGBAFrameCaptured(byte[] data, int length, int width, int height,
                                             int rotation, long timeStamp) {
        framesSent++;
        lastWidth = width;
        lastHeight = height;
    }
}
