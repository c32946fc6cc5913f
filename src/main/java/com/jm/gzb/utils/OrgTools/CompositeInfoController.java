/*
 * Keeps one process-wide cache of entities keyed by id, and sends each binding request to a
 * Fragment chosen by the calling Context's class name, creating that Fragment on first use.
 * fitView, fitWrapper and clearCacheInfo do their work on the main thread. They run directly when
 * already there and are otherwise posted through mMainHandler, so the shown code changes
 * fragmentMap and mInfo only on that thread. Every Fragment receives the same mInfo map, so an
 * entity loaded for one screen is a cache hit for the others. A Context that used fitView or
 * fitWrapper should call release when it is destroyed, which unregisters and empties its Fragment.
 */
package com.jm.gzb.utils.OrgTools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * [Summary]
 * 姓名、头像等业务逻辑信息整合类
 * <p> —————————————————————————————————————————————————— </p>
 * 相当于自定义的Bindable功能，通过简单的控制View跟数据的绑定，实现界面值的自动填充。
 * 无需关注异步逻辑。内部自行进行SDK加载，内存缓存。
 */
public class CompositeInfoController {

    /**
     * Created lazily by getInstance and only assigned there, so the cache and the Fragment map
     * live as long as the process.
     */
    private static CompositeInfoController instance;
    /**
     * 存放Context 和 Fragment的关联关系。Context.class -> Fragment
     * 在Context的管理周期里进行释放
     */
    private Map<String, Fragment> fragmentMap = new HashMap<>();

    /**
     * 缓存各种数据结构. Jid -> 实体类<br>
     * 见{@link com.jm.gzb.utils.OrgTools.TargetValue}
     * ———————————————————————————————————————<br>
     * 1、SimpleVCard / VCard — 联系人<br>
     * 2、PublicAccount — 公共号<br>
     * 3、WebApp — 应用<br>
     * 4、ChatRoom — 群聊<br>
     * 5、LocalContact — 同步通讯录联系人<br>
     * 6、UserGroup — 用户分组<br>
     */
    private Map<String, Object> mInfo = new HashMap<>();

    /**
     * Bound to the main looper; used here to move work onto the main thread and handed to each
     * Fragment for posting its SDK callback results.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());


    private CompositeInfoController() {
    }

    /**
     * synchronized so two threads racing on the first call get the same instance.
     */
    public static synchronized CompositeInfoController getInstance() {
        if (instance == null) {
            instance = new CompositeInfoController();
        }
        return instance;
    }

    /**
     * 获取所有缓存的信息
     */
    public Map<String, Object> getCompositeInfo() {
        // Returns the live map rather than a copy, so changes made through it are seen by every
        // Fragment.
        return mInfo;
    }

    /**
     * 清除所有缓存的信息
     */
    public void clearCacheInfo() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mInfo.clear();
            }
        };
        // Off the main thread the clear is only posted, so cached entries can still be read until
        // the queued runnable runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    /**
     * 当使用context.class为关联KEY进行缓存的时候，当该Context被释放，则需要自行调用进行释放。
     * 在Context的生命周期里面，调用该方法进行释放，避免Controller内部持有的引用出现内存泄漏的问题。
     */
    public void release(Context context) {
        if (context == null) {
            return;
        }
        // Removing before release means a later bind from this class builds a new Fragment;
        // because the key is the class name, all live instances of one Context class share that
        // Fragment and lose their bindings together.
        Fragment fragment = fragmentMap.remove(context.getClass().getName());
        if (fragment != null) {
            fragment.release();
        }
    }

    /**
     * 配置跟View的联动关系，实现自动填充
     * <p> —————————————————————————————————————— </p>
     * 调用举例 ：
     * 将user001的姓名设置到TextView中。
     * <br>
     * <pre>{@code
     *      TextView fakeNameText;
     *      CompositeInfoController.getInstance().fitView(
     *                  this, "user001@im.example", fakeNameText, TargetValue.VCARD_NAME);
     * }</pre>
     * <p> —————————————————————————————————————— </p>
     *
     * @param objectContext 目标上下文，一般指Activity
     * @param jid           目标Jid，传入的Jid和view一一对应。
     * @param view          目标View
     * @param targetValue   数据实体类和数据字段名对应关系
     */
    public void fitView(final Context objectContext, final String jid, final View view, final TargetValue targetValue) {
        // A null context drops the request silently; jid and view are passed on unchecked.
        if (objectContext == null) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Created on the first bind for this Context class and kept until release removes
                // it.
                Fragment fragment = fragmentMap.get(objectContext.getClass().getName());
                if (fragment == null) {
                    fragment = new Fragment(mMainHandler, mInfo);
                    fragmentMap.put(objectContext.getClass().getName(), fragment);
                }
                fragment.fitView(jid, view, targetValue);
            }
        };
        // Called from a worker thread, the bind happens later on the main thread, so the view is
        // not yet tagged when this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    /**
     * 配置一个包装类型，从Jid变为包装类型由用户决定，见{@link com.jm.gzb.utils.OrgTools.IFitWrapperListener}。
     * <p> ———————————————————————————————————— </p>
     * 与fitView唯一的区别，在于赋值完全由开发调用者自行处理，没有自动填充到UI的功能
     * <p> ———————————————————————————————————— </p>
     *
     * @param objectContext   目标上下文，一般指Activity
     * @param jid             目标Jid，传入的Jid和wrapper一一对应。
     * @param wrapper         自定义对象
     * @param fitWrapperListener 绑定处理
     * @param <W>             自定义对象类型
     */
    public <W> void fitWrapper(final Context objectContext, final String jid, final W wrapper, final IFitWrapperListener<W> fitWrapperListener) {
        // Same null handling, threading and Fragment lookup as fitView; only the kind of container
        // built inside the Fragment differs.
        if (objectContext == null) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Fragment fragment = fragmentMap.get(objectContext.getClass().getName());
                if (fragment == null) {
                    fragment = new Fragment(mMainHandler, mInfo);
                    fragmentMap.put(objectContext.getClass().getName(), fragment);
                }
                fragment.fitWrapper(jid, wrapper, fitWrapperListener);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }
}
