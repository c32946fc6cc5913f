package com.jm.gzb.utils.operation;

import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import com.jm.gzb.utils.operation.interf.ITransmit;

/**
 * 分析节点，找到目标文本则结束；超过有效期仍未找到就跳至适配动作中
 */
public class WaitAnalysisAction extends Action {

    private Action patchAction;//超过有效期之后的适配运行action
    private String text;//要判断的文本
    private String[] texts;//要判断的文本

    /**
     * 0 means the wait has not started; lifetime is counted from the first run that has a root and
     * text.
     */
    private long firstRunTime = 0;
    /**
     * Milliseconds; 0 disables the timeout, so the action waits with no limit.
     */
    private long lifetime;
    /**
     * When true, a leaf whose text contains a candidate also matches, not only exact equality.
     */
    private boolean dim = false;

    public WaitAnalysisAction(String text, Action patchAction, long lifetime) {
        this.text = text;
        if (!TextUtils.isEmpty(text)) {
            // A colon separates alternatives, e.g. "a:b" gives {"a", "b"}, and any one matching is
            // enough. An empty part such as in "a::b" matches every leaf with text when dim is
            // set.
            if (text.contains(":")) {
                try {
                    texts = text.split(":");
                    Log.d(TAG, "texts-->" + texts.length);
                } catch (Exception e) {
                }
            }
        }
        this.lifetime = lifetime;
        this.patchAction = patchAction;
    }

    public void setDim(boolean dim) {
        this.dim = dim;
    }

    @Override
    protected void doRun() {
        Log.d(TAG, getClass().getSimpleName() + "@  " + text + "  running ");
        // Returns before starting the clock, so time spent here does not count toward lifetime.
        if (getRootNodeInfo() == null || TextUtils.isEmpty(text)) {
            return;
        }

        if (firstRunTime == 0) {
            firstRunTime = System.currentTimeMillis();
        }
        AccessibilityNodeInfo accessibilityNodeInfo;
        if (texts != null) {
            accessibilityNodeInfo = lookTagByText(getRootNodeInfo(), texts);
        } else {
            accessibilityNodeInfo = lookTagByText(getRootNodeInfo(), text);
        }
        if (accessibilityNodeInfo != null) {
            setFinish(true);
            if (getNext() instanceof ITransmit) {
                ((ITransmit) getNext()).transmitNode(accessibilityNodeInfo);
            }
        } else {
            if (lifetime != 0 && firstRunTime != 0) {
                // firstRunTime is never reset, so once expired patchAction runs again on every
                // later run while this action stays unfinished.
                if (System.currentTimeMillis() - firstRunTime > lifetime) {
                    //超过有效期
                    if (patchAction != null) {
                        patchAction.setPre(this);
                        patchAction.setAccessibilityService(getAccessibilityService());
                        patchAction.setRootNodeInfo(getRootNodeInfo());
                        patchAction.run();
                    }
                }
            }
        }
    }

    /**
     * Depth-first in child order; only leaves are checked, case-insensitively, and the first match
     * wins. Text on nodes that have children is never compared.
     */
    private AccessibilityNodeInfo lookTagByText(AccessibilityNodeInfo accessibilityNodeInfo, String... text) {
        if (accessibilityNodeInfo != null && accessibilityNodeInfo.getChildCount() > 0) {
            for (int i = 0; i < accessibilityNodeInfo.getChildCount(); i++) {
                AccessibilityNodeInfo nodeInfo = accessibilityNodeInfo.getChild(i);
                if (nodeInfo != null) {
                    if (nodeInfo.getChildCount() > 0) {
                        AccessibilityNodeInfo node = lookTagByText(nodeInfo, text);
                        if (node != null) {
                            return node;
                        }
                    } else {
                        CharSequence nodeText = nodeInfo.getText();
                        if (text != null && text.length > 0 && !TextUtils.isEmpty(nodeText)) {
                            for (String s : text) {
                                boolean equals = s.toLowerCase().equals(nodeText.toString().toLowerCase());
                                Log.d(TAG, "current text -->" + nodeText + "---equals--->" + equals);
                                if (equals) {
                                    return nodeInfo;
                                } else {
                                    boolean contains = nodeText.toString().toLowerCase().contains(s.toLowerCase());
                                    Log.d(TAG, "current text -->" + nodeText + "---contains--->" + contains + "---dim--->" + dim);
                                    if (dim && contains) {
                                        return nodeInfo;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
}
