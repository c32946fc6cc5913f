/*
 * A FrameLayout that shows a centered status TextView while a debug component loads, then replaces
 * it with the view the loaded plugin creates for componentName. The constructor starts
 * DebugComponentLoader.load with the static debugPolicy, so setDebuggerPolicy must be called
 * before the view is built to affect it. Each loader callback wraps its view and Toast work in a
 * Runnable. The Runnable runs directly when already on the main thread and is otherwise posted to
 * a main-looper Handler.
 */
package com.tencent.tbs.one.impl.debug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tbs.one.TBSOneCallback;
import com.tencent.tbs.one.TBSOneManager;
import com.tencent.tbs.one.impl.common.DebugComponentLoader;
import com.tencent.tbs.one.optional.TBSOneDebugPlugin;

@SuppressLint({ "ViewConstructor" })
public final class DebugComponentView extends FrameLayout {

  final String componentName;

  // Bound to the main looper so callbacks arriving on other threads can post their UI work there.
  Handler handler = new Handler(Looper.getMainLooper());

  TextView statusView;

  // Shared by all instances; it stays null until setDebuggerPolicy is called.
  private static TBSOneManager.Policy debugPolicy;

  public DebugComponentView(Context context, String componentName) {
    super(context);
    this.componentName = componentName;
    statusView = new TextView(context);
    LayoutParams statusLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    statusLayoutParams.gravity = Gravity.CENTER;
    addView(statusView, statusLayoutParams);

    DebugComponentLoader.load(context, new TBSOneCallback() {
      @Override
      public void onProgressChanged(int timeSpent, int progress) {
        // 在主线程上执行
        Runnable subThreadRunnable = new Runnable() {
          @Override
          public void run() {
            // Shows one short toast for each progress event, carrying the progress value.
            Toast.makeText(getContext(), String.format("已加载 %d", progress), Toast.LENGTH_SHORT).show();
          }
        };

        if (Looper.getMainLooper() == Looper.myLooper()) {
          subThreadRunnable.run();
        } else {
          handler.post(subThreadRunnable);
        }
      }

      @Override
      public void onError(int errorType, String errorMessage) {

        Runnable subThreadRunnable = new Runnable() {
          @Override
          public void run() {
            // On failure the status view is removed and nothing replaces it, leaving the layout
            // empty.
            removeView(statusView);
            Toast.makeText(getContext(), "加载调试组件失败，请稍后重试", Toast.LENGTH_SHORT).show();
          }
        };

        if (Looper.getMainLooper() == Looper.myLooper()) {
          subThreadRunnable.run();
        } else {
          handler.post(subThreadRunnable);
        }
      }

      @Override
      public void onCompleted(Object result) {

        // The cast happens outside the Runnable, on the callback's thread; a result of any other
        // type throws ClassCastException there.
        TBSOneDebugPlugin debugPlugin = (TBSOneDebugPlugin) result;
        Runnable subThreadRunnable = new Runnable() {
          @Override
          public void run() {
            removeView(statusView);
            View debuggingView = debugPlugin.createDebuggingView(getContext(), componentName);
            LayoutParams viewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            viewLayoutParams.gravity = Gravity.CENTER;
            addView(debuggingView, viewLayoutParams);
            Toast.makeText(getContext(), "加载调试组件成功", Toast.LENGTH_SHORT).show();
          }
        };

        if (Looper.getMainLooper() == Looper.myLooper()) {
          subThreadRunnable.run();
        } else {
          handler.post(subThreadRunnable);
        }
      }
    }, debugPolicy);
  }

  // Affects only views constructed afterwards, since each constructor reads the policy once.
  public static void setDebuggerPolicy(TBSOneManager.Policy policy) {
    debugPolicy = policy;
  }

}
