// Stand-in for the native EmoticonManager's collected stickers: a user collects the picture of an
// image message he can see (ImageMessage's id is the picture's id) and the server keeps it in his
// collection (ServerState.stickers, EmoticonCollection's JSON: id, name, digest, url); removing
// takes pictures out by id. The server holds no sticker packages (getPackages answers an empty list).
package standin.jmtoolkit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.manager.message.entity.MessageContainer;

import java.util.ArrayList;
import java.util.List;

public final class EmoticonCore {
    private EmoticonCore() {
    }

    static void register() {
        NativeCore.on("EmoticonManager.JNIgetCollections", c -> {
            String me = LoginCore.myJid();
            if (me == null) {
                return c.fail(JMErrorCode.LOGIN_ERR_STATE, "not logged in");
            }
            JSONObject r = new JSONObject();
            r.put("collections", new JSONArray(new ArrayList<Object>(collection(me))));
            return c.ok(r);
        });
        NativeCore.on("EmoticonManager.JNIcollect", c -> {
            String me = LoginCore.myJid();
            if (me == null) {
                return c.fail(JMErrorCode.LOGIN_ERR_STATE, "not logged in");
            }
            JSONObject p = c.json(0);
            JSONArray ids = p.getJSONArray("imageIds");
            List<JSONObject> mine = collection(me);
            for (int i = 0; ids != null && i < ids.size(); i++) {
                String id = ids.getString(i);
                mine.removeIf(e -> e.getString("id").equals(id));
                if (!p.getBooleanValue("add")) {
                    continue;
                }
                JSONObject picture = picture(id, me);
                if (picture == null) {
                    return c.fail(JMErrorCode.DATA_ERR_NODATA, "no picture " + id);
                }
                JSONObject sticker = new JSONObject(true);
                sticker.put("id", id);
                sticker.put("name", picture.getString("name"));
                sticker.put("digest", Integer.toHexString(picture.getString("url").hashCode()));
                sticker.put("url", picture.getString("url"));
                mine.add(sticker);
            }
            return c.ok("");
        });
    }

    private static List<JSONObject> collection(String me) {
        return NativeCore.server().stickers.computeIfAbsent(me, k -> new ArrayList<>());
    }

    /** The content of a picture message viewer can see whose picture has the id, or null. */
    private static JSONObject picture(String id, String viewer) {
        for (JSONObject m : NativeCore.server().messages) {
            if (m.getIntValue("type") == MessageContainer.MESSAGE_IMAGE && MessageCore.visible(m, viewer)) {
                JSONObject content = JSON.parseObject(m.getString("content"));
                if (id.equals(content.getString("id"))) {
                    return content;
                }
            }
        }
        return null;
    }
}
