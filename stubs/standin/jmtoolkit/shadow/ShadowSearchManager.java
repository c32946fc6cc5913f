// Stand-in for the native library libjmtoolkit behind com.jm.toolkit.manager.search.SearchManager: a Robolectric shadow of its JNI
// methods. Each call goes to NativeCore by the key "SearchManager.<method>", with the index of its callback-id
// argument (-1 if none). Generated from the native declarations; add behaviour in NativeCore handlers.
package standin.jmtoolkit.shadow;

import com.jm.toolkit.manager.search.SearchManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.jmtoolkit.NativeCore;

@Implements(SearchManager.class)
public class ShadowSearchManager {
    @Implementation
    protected int JNIsearchMessges(String json, int callbackId) {
        return NativeCore.callInt("SearchManager.JNIsearchMessges", 1, json, callbackId);
    }

    @Implementation
    protected int JNIsearchContacts(String json, int callbackId) {
        return NativeCore.callInt("SearchManager.JNIsearchContacts", 1, json, callbackId);
    }

    @Implementation
    protected int JNIgetWebSearchUrl(String json, int callbackId) {
        return NativeCore.callInt("SearchManager.JNIgetWebSearchUrl", 1, json, callbackId);
    }

    @Implementation
    protected int JNISearchNodeUser(String json, int callbackId) {
        return NativeCore.callInt("SearchManager.JNISearchNodeUser", 1, json, callbackId);
    }

    @Implementation
    protected int JNISearchRelationUser(String json, int callbackId) {
        return NativeCore.callInt("SearchManager.JNISearchRelationUser", 1, json, callbackId);
    }
}
