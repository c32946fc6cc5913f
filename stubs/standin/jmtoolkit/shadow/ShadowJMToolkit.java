// Stand-in for the native library libjmtoolkit behind com.jm.toolkit.JMToolkit: a Robolectric shadow of its JNI
// methods. Each call goes to NativeCore by the key "JMToolkit.<method>", with the index of its callback-id
// argument (-1 if none). Generated from the native declarations; add behaviour in NativeCore handlers.
package standin.jmtoolkit.shadow;

import com.jm.toolkit.JMToolkit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.jmtoolkit.NativeCore;

@Implements(JMToolkit.class)
public class ShadowJMToolkit {
    @Implementation
    protected void JNIinitialize(String jsonStr) {
        NativeCore.callVoid("JMToolkit.JNIinitialize", -1, jsonStr);
    }

    @Implementation
    protected void JNIshutdown() {
        NativeCore.callVoid("JMToolkit.JNIshutdown", -1);
    }
}
