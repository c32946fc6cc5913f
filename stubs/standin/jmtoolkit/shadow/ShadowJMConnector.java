// Stand-in for the native library libjmconnector behind com.jm.connector.JMConnector: a Robolectric shadow of its JNI
// methods. Each call goes to NativeCore by the key "JMConnector.<method>", with the index of its callback-id
// argument (-1 if none). Generated from the native declarations; add behaviour in NativeCore handlers.
package standin.jmtoolkit.shadow;

import com.jm.connector.JMConnector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.jmtoolkit.NativeCore;

@Implements(JMConnector.class)
public class ShadowJMConnector {
    @Implementation
    protected int nativeInitialize() {
        return NativeCore.callInt("JMConnector.nativeInitialize", -1);
    }
}
