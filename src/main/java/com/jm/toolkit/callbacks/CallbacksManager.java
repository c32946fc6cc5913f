/*
 * Keeps one process-wide registry that maps integer ids to JNICallback objects, so native code can
 * be handed an id and the callback can be found again later through getCallbackHolder. Ids come
 * from one synchronized static counter. Each entry is tagged CALL_ONCE or REGISTER, and it leaves
 * the map only through removeCallbackHolder, unregisterCallback or clearCallbacks.
 */
package com.jm.toolkit.callbacks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CallbacksManager {

    /**
     * Shared counter; the first id handed out is 1, so positive ids never equal the -1 that
     * setCallback returns for a null callback.
     */
    private static int id = 0;

    private static String TAG = "CallbacksManager";

    private static CallbacksManager callbacksManager = new CallbacksManager();

    /**
     * A ConcurrentHashMap, so entries can be added, looked up and removed from several threads
     * without extra locking.
     */
    private Map<Integer, CallbackHolder> callbacks = new ConcurrentHashMap<>();

    public enum CallbackType{
        CALL_ONCE, //调用一次就删除
        REGISTER, //注册回调长期有效，除非手动删除
    }

    public static class CallbackHolder {

        private CallbackType type;

        private JNICallback cb;

        private CallbackHolder(CallbackType type, JNICallback cb){
            this.type = type;
            this.cb = cb;
        }

        public CallbackType getType() {
            return type;
        }

        public void setType(CallbackType type) {
            this.type = type;
        }

        public JNICallback getCb() {
            return cb;
        }

        public void setCb(JNICallback cb) {
            this.cb = cb;
        }
    }

    public void clearCallbacks(){
        callbacks.clear();
    }

    private static synchronized int generateId(){
        return ++id;
    }

    public int setCallback(JNICallback cb){
        return setCallback(cb, 1000 * 60 * 5);
    }

    public int setCallback(JNICallback cb, int millis){
        if (cb == null)
            return -1;

        int id = generateId();

        callbacks.put(id, new CallbackHolder(CallbackType.CALL_ONCE, cb));

        return id;
    }

    public int registerCallback(JNICallback cb){
        int id = generateId();

        callbacks.put(id, new CallbackHolder(CallbackType.REGISTER, cb));

        return id;
    }

    /**
     * Matches by reference, not equals, and removes only the first matching entry, so a callback
     * registered twice keeps one entry. Removing while iterating is allowed because
     * ConcurrentHashMap iterators do not throw ConcurrentModificationException.
     */
    public void unregisterCallback(JNICallback cb){

        for(Map.Entry<Integer, CallbackHolder> it : callbacks.entrySet()){
            if (it.getValue().getCb() == cb){
                callbacks.remove(it.getKey());
                break;
            }
        }
    }

    public CallbackHolder getCallbackHolder(int id){

        return callbacks.get(id);
    }

    public void removeCallbackHolder(int id){
        callbacks.remove(id);
    }

    public static CallbacksManager instance(){
        return callbacksManager;
    }
}
