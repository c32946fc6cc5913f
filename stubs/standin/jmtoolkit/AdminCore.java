// Stand-in for what the server's administrator asks of a signed-in client, and the server's side of
// the answer. The phone book (LocalContactsManager): asking fires the apply-sync event (the version
// of the user's phone book the server holds, the administrator as operator) and keeps the ask open;
// agreeing (agreeSyncContacts) while it is open takes the contacts the client last set into its
// core (setLocalContacts) as the user's phone book on the server (the server data's "phoneBooks",
// by jid) and prints it; with no open ask agreeing is refused. The logs (UtilsManager): a pull fires
// the upload-log event with the address the logs go to, the log box of the data file's generalConfig
// ("client.log.bakbox.upload.url") under "pulled/<account>".
package standin.jmtoolkit;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMErrorCode;

public final class AdminCore {
    static final String APPLY_SYNC = "LocalContactsManager.JNIsetApplySyncListener";
    static final String PULL_LOG = "UtilsManager.JNIsetUploadLogListener";

    private AdminCore() {
    }

    static void register() {
        NativeCore.on("LocalContactsManager.JNIagreeSyncContacts", c -> {
            String me = LoginCore.myJid();
            JSONObject book = me == null ? null : phoneBooks().getJSONObject(me);
            if (book == null || !book.getBooleanValue("asked")) {
                return c.fail(JMErrorCode.REQUEST_ERR_NOT_ALLOWED, "no phone book asked for");
            }
            JSONArray items = CallListCore.localContacts.getJSONArray("items");
            book.put("asked", false);
            book.put("version", CallListCore.localContacts.getString("version"));
            book.put("items", items == null ? new JSONArray() : items);
            StringBuilder list = new StringBuilder();
            for (Object o : book.getJSONArray("items")) {
                JSONObject contact = (JSONObject) o;
                list.append(list.length() == 0 ? "" : "; ").append(contact.getString("name")).append(' ').append(contact.get("numbers"));
            }
            System.out.println("server: " + me + "'s phone book for " + book.getString("operator") + " (version "
                    + book.getString("version") + ", " + book.getJSONArray("items").size() + " contacts): " + list);
            return c.ok("");
        });
    }

    /** The administrator asks the signed-in user for his phone book; false if no one is signed in. */
    public static boolean askPhoneBook() {
        String me = LoginCore.myJid();
        if (me == null) {
            return false;
        }
        JSONObject book = phoneBooks().getJSONObject(me);
        if (book == null) {
            book = new JSONObject(true);
            phoneBooks().put(me, book);
        }
        book.put("asked", true);
        book.put("operator", NativeCore.server().userJid("admin"));
        JSONObject event = new JSONObject(true);
        event.put("localVersion", book.getString("version") == null ? "" : book.getString("version"));
        event.put("operatorJID", book.getString("operator"));
        NativeCore.fire(APPLY_SYNC, event);
        return true;
    }

    /** The administrator pulls the signed-in user's logs: the address they go to, or null if no one is signed in. */
    public static String pullLogs() {
        String me = LoginCore.myJid();
        if (me == null) {
            return null;
        }
        String url = NativeCore.server().data.getJSONObject("generalConfig").getString("client.log.bakbox.upload.url")
                + "/pulled/" + ServerState.bare(me);
        JSONObject event = new JSONObject();
        event.put("url", url);
        NativeCore.fire(PULL_LOG, event);
        return url;
    }

    private static JSONObject phoneBooks() {
        JSONObject data = NativeCore.server().data;
        if (data.getJSONObject("phoneBooks") == null) {
            data.put("phoneBooks", new JSONObject(true));
        }
        return data.getJSONObject("phoneBooks");
    }
}
