// Stand-in for the native OrganizationManager: tenements, the department tree, department members,
// simple and full vCards of the data file's users, and vCard edits (which fire the update-vCard
// events). Answers use the JSON of Tenement, Department, SimpleVCard and VCard.
package standin.jmtoolkit;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMErrorCode;

public final class OrgCore {
    /** Load state reported once the organisation has been read (LoadOrgStateEvent). */
    public static final int LOADED = 6;
    static final String LOAD_STATE = "OrganizationManager.JNIsetLoadOrgStateListener";
    static final String UPDATE_VCARD = "OrganizationManager.JNIsetUpdateVCardListener";
    static final String UPDATE_SIMPLE_VCARD = "OrganizationManager.JNIsetUpdateSimpleVCardListener";

    private OrgCore() {
    }

    static void register() {
        NativeCore.on("OrganizationManager.JNIgetTenements", c -> {
            JSONObject r = new JSONObject();
            r.put("tenements", NativeCore.server().tenements);
            return c.ok(r);
        });
        NativeCore.on("OrganizationManager.JNIgetTenementInfo", c -> {
            JSONObject t = NativeCore.server().tenement(c.str(0));
            return t == null ? c.fail(JMErrorCode.DATA_ERR_NODATA, "no tenement " + c.str(0)) : c.ok(t);
        });
        NativeCore.on("OrganizationManager.JNIgetMainCorpId", c -> {
            for (Object o : NativeCore.server().tenements) {
                if (((JSONObject) o).getBooleanValue("mainCorp")) {
                    return c.okValue(((JSONObject) o).getString("tid"));
                }
            }
            return c.okValue("");
        });
        NativeCore.on("OrganizationManager.JNIgetOrgLoadState",
                c -> c.ok(String.valueOf(LoginCore.isConnected() ? LOADED : 0)));
        NativeCore.on("OrganizationManager.JNIgetDepartments", c -> {
            JSONArray list = new JSONArray();
            for (Object o : NativeCore.server().departments) {
                if (((JSONObject) o).getString("tid").equals(c.str(0))) {
                    list.add(department((JSONObject) o));
                }
            }
            JSONObject r = new JSONObject();
            r.put("departments", list);
            return c.ok(r);
        });
        NativeCore.on("OrganizationManager.JNIgetDepartMembers", c -> {
            JSONArray members = new JSONArray();
            for (JSONObject u : NativeCore.server().users.values()) {
                for (Object o : u.getJSONArray("orgs")) {
                    JSONObject org = (JSONObject) o;
                    if (org.getString("tid").equals(c.str(0)) && org.getString("departmentId").equals(c.str(1))) {
                        members.add(simpleVCard(u));
                    }
                }
            }
            JSONObject r = new JSONObject();
            r.put("members", members);
            return c.ok(r);
        });
        NativeCore.on("OrganizationManager.JNIgetSimpleVCard", c -> {
            JSONObject u = NativeCore.server().findUser(c.str(0));
            return u == null ? c.fail(JMErrorCode.DATA_ERR_NODATA, "no user " + c.str(0)) : c.ok(simpleVCard(u));
        });
        NativeCore.on("OrganizationManager.JNIgetFullVCard", c -> {
            JSONObject u = NativeCore.server().findUser(c.str(0));
            return u == null ? c.fail(JMErrorCode.DATA_ERR_NODATA, "no user " + c.str(0)) : c.ok(vCard(u));
        });
        NativeCore.on("OrganizationManager.JNIgetSimpleVCardByNumber", c -> {
            JSONObject u = NativeCore.server().findUserByNumber(c.str(0));
            return u == null ? c.fail(JMErrorCode.DATA_ERR_NODATA, "no user " + c.str(0)) : c.ok(vCard(u));
        });
        // Binding a new mobile: the code the server texted to that number (JsonRpcCore) is used
        // up and the number becomes the signed-in user's mobile.
        NativeCore.on("OrganizationManager.JNIbindAuthKey", c -> {
            ServerState s = NativeCore.server();
            JSONObject u = s.findUser(LoginCore.myJid());
            String mobile = c.str(0);
            if (u == null) {
                return c.fail(JMErrorCode.LOGIN_ERR_STATE, "not logged in");
            }
            if (mobile == null || !c.str(2).equals(s.authCodes.get(mobile))) {
                return c.fail(JMErrorCode.ERROR_AUTH_FAIL, "wrong auth code");
            }
            JSONObject other = s.findUserByMobile(mobile);
            if (other != null && other != u) {
                return c.fail(JMErrorCode.MOBILE_NUM_IS_BINDED, "number bound to another user");
            }
            s.authCodes.remove(mobile);
            u.put("mobile", mobile);
            NativeCore.fire(UPDATE_VCARD, vCard(u));
            NativeCore.fire(UPDATE_SIMPLE_VCARD, simpleVCard(u));
            return c.ok("");
        });
        // Whether a user holds a privilege (the data file's users' "privileges"): {"success"}.
        NativeCore.on("OrganizationManager.JNIcheckPrivilege", c -> {
            JSONObject u = NativeCore.server().findUser(c.str(1));
            JSONObject r = new JSONObject();
            r.put("success", u != null && u.getJSONArray("privileges") != null && u.getJSONArray("privileges").contains(c.str(2)));
            return c.ok(r);
        });
        NativeCore.on("OrganizationManager.JNIupdateVCardItems", c -> {
            JSONObject u = NativeCore.server().findUser(c.str(0));
            if (u == null) {
                return c.fail(JMErrorCode.DATA_ERR_NODATA, "no user " + c.str(0));
            }
            JSONArray items = c.json(1).getJSONArray("items");
            if (items != null) {
                for (Object o : items) {
                    JSONObject item = (JSONObject) o;
                    String attr = item.getString("attrId");
                    String value = item.getString("value");
                    if ("gender".equals(attr)) {
                        u.put("sex", "1".equals(value) ? "female" : "male");
                    } else if ("avatar".equals(attr)) {
                        u.put("avatar", value);
                    } else if (attr != null) {
                        u.put(attr, value);
                    }
                }
            }
            NativeCore.fire(UPDATE_VCARD, vCard(u));
            NativeCore.fire(UPDATE_SIMPLE_VCARD, simpleVCard(u));
            return c.ok("");
        });
    }

    static JSONObject department(JSONObject d) {
        JSONObject r = new JSONObject(true);
        r.put("departmentId", d.getString("departmentId"));
        r.put("parentId", d.getString("parentId"));
        r.put("name", d.getString("name"));
        return r;
    }

    /** SimpleVCard's JSON: jid, name, avatar, pinYin, mobile, sipAccount, exAttr per tenement. */
    public static JSONObject simpleVCard(JSONObject u) {
        ServerState s = NativeCore.server();
        JSONObject v = new JSONObject(true);
        v.put("jid", s.userJid(u.getString("account")));
        v.put("name", u.getString("name"));
        v.put("avatar", u.getString("avatar"));
        v.put("sortNum", u.getIntValue("sortNum"));
        v.put("pinYin", u.getString("pinyin"));
        v.put("mobile", u.getString("mobile"));
        v.put("sipAccount", u.getString("sipAccount"));
        JSONObject positions = new JSONObject(true);
        JSONObject orgUnits = new JSONObject(true);
        for (Object o : u.getJSONArray("orgs")) {
            JSONObject org = (JSONObject) o;
            String tid = org.getString("tid");
            JSONObject p = new JSONObject(true);
            p.put("tenementId", tid);
            p.put("position", org.getString("position"));
            p.put("showMode", "show");
            positions.put(tid, p);
            JSONObject d = s.department(tid, org.getString("departmentId"));
            JSONObject unit = new JSONObject(true);
            unit.put("tenementId", tid);
            unit.put("orgUnit", d == null ? "" : d.getString("name"));
            orgUnits.put(tid, unit);
        }
        JSONObject ex = new JSONObject(true);
        ex.put("positions", positions);
        ex.put("orgUnits", orgUnits);
        v.put("exAttr", ex);
        return v;
    }

    /** VCard's JSON, with one TenementAttribute (org unit and position) per tenement of the user. */
    public static JSONObject vCard(JSONObject u) {
        ServerState s = NativeCore.server();
        JSONObject v = new JSONObject(true);
        v.put("jid", s.userJid(u.getString("account")));
        v.put("name", u.getString("name"));
        v.put("englishName", u.getString("englishName"));
        v.put("signature", u.getString("signature"));
        v.put("email", u.getString("email"));
        v.put("pinyin", u.getString("pinyin"));
        v.put("avatarUrl", u.getString("avatar"));
        v.put("mobile", u.getString("mobile"));
        v.put("sipAccount", u.getString("sipAccount"));
        v.put("clientEnabled", true);
        v.put("sex", u.getString("sex"));
        v.put("status", "normal");
        v.put("mobileShowMode", "show");
        JSONArray tenementList = new JSONArray();
        for (Object o : u.getJSONArray("orgs")) {
            JSONObject org = (JSONObject) o;
            String tid = org.getString("tid");
            JSONObject t = s.tenement(tid);
            JSONObject d = s.department(tid, org.getString("departmentId"));
            JSONArray attrs = new JSONArray();
            attrs.add(attribute(tid, "orgunit", "Department", d == null ? "" : d.getString("name")));
            attrs.add(attribute(tid, "position", "Position", org.getString("position")));
            JSONObject ta = new JSONObject(true);
            ta.put("tid", tid);
            ta.put("companyName", t == null ? "" : t.getString("name"));
            ta.put("icon", t == null ? "" : t.getString("icon"));
            ta.put("extAttrs", attrs);
            tenementList.add(ta);
        }
        v.put("tenementList", tenementList);
        // the vCard fields users may edit themselves, with their display names and whether a
        // value is required (server-data.json: {id: {name, required}})
        JSONObject items = s.data.getJSONObject("vCardItems");
        JSONObject metaMap = new JSONObject(true);
        for (String id : items == null ? java.util.Collections.<String>emptySet() : items.keySet()) {
            JSONObject item = items.getJSONObject(id);
            JSONObject meta = meta("", id, item.getString("name"));
            JSONObject required = new JSONObject(true);
            required.put("key", "required");
            required.put("value", String.valueOf(item.getBooleanValue("required")));
            meta.getJSONArray("attrKVList").add(required);
            metaMap.put(id, meta);
        }
        v.put("metaMap", metaMap);
        return v;
    }

    private static JSONObject attribute(String tid, String id, String displayName, String value) {
        JSONObject a = new JSONObject(true);
        a.put("id", id);
        a.put("type", 0);
        a.put("value", value);
        a.put("meta", meta(tid, id, displayName));
        return a;
    }

    /** VCardAttrMeta's JSON: the attribute's display name as its "dn" pair. */
    private static JSONObject meta(String tid, String id, String displayName) {
        JSONObject dn = new JSONObject(true);
        dn.put("key", "dn");
        dn.put("value", displayName);
        JSONArray kv = new JSONArray();
        kv.add(dn);
        JSONObject meta = new JSONObject(true);
        meta.put("id", id);
        meta.put("tid", tid);
        meta.put("attrKVList", kv);
        return meta;
    }
}
