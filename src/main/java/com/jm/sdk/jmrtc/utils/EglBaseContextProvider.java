/*
 * Hands out shared EGL contexts with reference counting, and creates a new root EglBase when no
 * existing entry can be shared. eglBaseMap holds each context's current use count, and
 * rootEglBases keeps the EglBase that owns each context so it can be released later. Each
 * obtainContext should be paired with a releaseContext for the same context. When a count drops to
 * zero, both entries are removed and the owning EglBase is released.
 */
package com.jm.sdk.jmrtc.utils;

import com.jm.sdk.jmrtc.Log;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jmav.EglBase;

public class EglBaseContextProvider {
    private static final String TAG = "EglBaseProvider";
    /**
     * A context is handed out at most this many times at once; with one context already at 10, the
     * eleventh obtainContext creates a second root EglBase.
     */
    private static final int MAX_SHARED_CONTEXT_COUNT = 10;
    /**
     * The keys are WeakReference objects, which compare by identity, so lookups iterate the
     * entries and compare referents. Entries of a ConcurrentHashMap write setValue through to the
     * map.
     */
    private final Map<WeakReference<EglBase.Context>, Integer> eglBaseMap = new ConcurrentHashMap<>();
    private final Map<EglBase.Context, EglBase> rootEglBases = new ConcurrentHashMap<>();

    public EglBase.Context obtainContext() {
        EglBase.Context context = null;
        for (Map.Entry<WeakReference<EglBase.Context>, Integer> cur : eglBaseMap.entrySet()) {
            // The loop takes the first entry under the limit and stops there; a fresh context is
            // built below only if that entry's referent is gone or no entry qualified.
            if (cur.getValue() >= MAX_SHARED_CONTEXT_COUNT) {
                continue;
            }
            context = cur.getKey().get();
            int newCount = cur.getValue() + 1;
            cur.setValue(newCount);
            Log.i(TAG, "obtainContext context(" + context + ") incRefCount:" + newCount);
            break;
        }

        if (context == null) {
            EglBase eglBase = EglUtils.createRootEglBase();
            context = eglBase.getEglBaseContext();
            rootEglBases.put(context, eglBase);
            eglBaseMap.put(new WeakReference<>(context), 1);
            Log.i(TAG, "obtainContext create new context(" + context + ")");
        }

        return context;
    }

    /**
     * Matches the entry whose referent equals the given context and decrements its count. At zero,
     * the entry is dropped from both maps and the owning EglBase is released. A context that was
     * never obtained leaves the maps unchanged.
     */
    public void releaseContext(EglBase.Context context) {
        for (Map.Entry<WeakReference<EglBase.Context>, Integer> cur : eglBaseMap.entrySet()) {
            WeakReference<EglBase.Context> ref = cur.getKey();
            if (ref.get() == null || !ref.get().equals(context)) {
                continue;
            }
            int newCount = cur.getValue() - 1;
            if (newCount <= 0) {
                eglBaseMap.remove(cur.getKey());
                EglBase eglBase = rootEglBases.remove(context);
                if (eglBase != null) {
                    eglBase.release();
                }
                Log.i(TAG, "releaseContext(" + context + ") remove, refCount is 0");
                continue;
            }
            Log.i(TAG, "releaseContext(" + context + ") decRefCount:" + newCount);
            cur.setValue(newCount);
        }
    }
}
