// Stand-in for the native library libjmtoolkit behind com.jm.toolkit.manager.organization.OrganizationManager: a Robolectric shadow of its JNI
// methods. Each call goes to NativeCore by the key "OrganizationManager.<method>", with the index of its callback-id
// argument (-1 if none). Generated from the native declarations; add behaviour in NativeCore handlers.
package standin.jmtoolkit.shadow;

import com.jm.toolkit.manager.organization.OrganizationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.jmtoolkit.NativeCore;

@Implements(OrganizationManager.class)
public class ShadowOrganizationManager {
    @Implementation
    protected int JNIgetTenements(int callbackId) {
        return NativeCore.callInt("OrganizationManager.JNIgetTenements", 0, callbackId);
    }

    @Implementation
    protected int JNIgetDepartments(String tenementId, int callbackId) {
        return NativeCore.callInt("OrganizationManager.JNIgetDepartments", 1, tenementId, callbackId);
    }

    @Implementation
    protected int JNIgetDepartMembers(String tenementId, String departmentId, int callbackId) {
        return NativeCore.callInt("OrganizationManager.JNIgetDepartMembers", 2, tenementId, departmentId, callbackId);
    }

    @Implementation
    protected int JNIgetTenementInfo(String tenementId, int callbackId) {
        return NativeCore.callInt("OrganizationManager.JNIgetTenementInfo", 1, tenementId, callbackId);
    }

    @Implementation
    protected int JNIgetSimpleVCard(String jid, int callbackId) {
        return NativeCore.callInt("OrganizationManager.JNIgetSimpleVCard", 1, jid, callbackId);
    }

    @Implementation
    protected int JNIgetSimpleVCardByNumber(String number, boolean matchMask, int callbackId) {
        return NativeCore.callInt("OrganizationManager.JNIgetSimpleVCardByNumber", 2, number, matchMask, callbackId);
    }

    @Implementation
    protected int JNIgetFullVCard(String jid, boolean forceUpdate, int callbackId) {
        return NativeCore.callInt("OrganizationManager.JNIgetFullVCard", 2, jid, forceUpdate, callbackId);
    }

    @Implementation
    protected int JNIupdateVCardItems(String jid, String itemsJson, int callbackId) {
        return NativeCore.callInt("OrganizationManager.JNIupdateVCardItems", 2, jid, itemsJson, callbackId);
    }

    @Implementation
    protected int JNIsetMainCorp(String tenementId, int callbackId) {
        return NativeCore.callInt("OrganizationManager.JNIsetMainCorp", 1, tenementId, callbackId);
    }

    @Implementation
    protected int JNIgetMainCorpId(int callbackId) {
        return NativeCore.callInt("OrganizationManager.JNIgetMainCorpId", 0, callbackId);
    }

    @Implementation
    protected int JNIgetOrgLoadState(int callbackId) {
        return NativeCore.callInt("OrganizationManager.JNIgetOrgLoadState", 0, callbackId);
    }

    @Implementation
    protected int JNIbindAuthKey(String authPhone, String authEmail, String authCode, int callbackId) {
        return NativeCore.callInt("OrganizationManager.JNIbindAuthKey", 3, authPhone, authEmail, authCode, callbackId);
    }

    @Implementation
    protected int JNIupdateOrgInfo(boolean auto, int callbackId) {
        return NativeCore.callInt("OrganizationManager.JNIupdateOrgInfo", 1, auto, callbackId);
    }

    @Implementation
    protected int JNIgetBroadcastAccountsWithTenement(String tenementId, int callbackId) {
        return NativeCore.callInt("OrganizationManager.JNIgetBroadcastAccountsWithTenement", 1, tenementId, callbackId);
    }

    @Implementation
    protected int JNIsetUpdateVCardListener(int callbackId) {
        return NativeCore.callInt("OrganizationManager.JNIsetUpdateVCardListener", 0, callbackId);
    }

    @Implementation
    protected int JNIsetUpdateSimpleVCardListener(int callbackId) {
        return NativeCore.callInt("OrganizationManager.JNIsetUpdateSimpleVCardListener", 0, callbackId);
    }

    @Implementation
    protected int JNIsetUpdateTenementListener(int callbackId) {
        return NativeCore.callInt("OrganizationManager.JNIsetUpdateTenementListener", 0, callbackId);
    }

    @Implementation
    protected int JNIsetLoadOrgStateListener(int callbackId) {
        return NativeCore.callInt("OrganizationManager.JNIsetLoadOrgStateListener", 0, callbackId);
    }

    @Implementation
    protected int JNIsetUpdateMainCorpListener(int callbackId) {
        return NativeCore.callInt("OrganizationManager.JNIsetUpdateMainCorpListener", 0, callbackId);
    }

    @Implementation
    protected int JNIcheckPrivilege(String tenementId, String jid, String privilege, int callbackId) {
        return NativeCore.callInt("OrganizationManager.JNIcheckPrivilege", 3, tenementId, jid, privilege, callbackId);
    }

    @Implementation
    protected int JNIgetMemberOrder(String orderParam, int callbackId) {
        return NativeCore.callInt("OrganizationManager.JNIgetMemberOrder", 1, orderParam, callbackId);
    }
}
