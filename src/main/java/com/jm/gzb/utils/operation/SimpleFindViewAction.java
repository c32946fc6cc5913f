package com.jm.gzb.utils.operation;

import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import com.jm.gzb.utils.operation.interf.ITransmit;

/**
 * 在传入节点的同级节点中，寻找位于其后的指定类型控件          （简单场景）
 */
public class SimpleFindViewAction extends Action implements ITransmit {

    private String className;
    private AccessibilityNodeInfo targetNodeInfo;
    private AccessibilityNodeInfo transmitNode;
    private Action patchAction;//缺少类名或传入节点时的适配运行action

    public SimpleFindViewAction(String clazzName, Action doAction) {
        className = clazzName;
        patchAction = doAction;
    }

    @Override
    protected void doRun() {
        // Without a class name or a start node, patchAction runs with this node (possibly null),
        // service and root, and this action stays unfinished.
        if (TextUtils.isEmpty(className) || transmitNode == null) {
            if (patchAction != null) {
                patchAction.setPre(this);
                if (patchAction instanceof ITransmit) {
                    ((ITransmit) patchAction).transmitNode(transmitNode);
                }
                patchAction.setAccessibilityService(getAccessibilityService());
                patchAction.setRootNodeInfo(getRootNodeInfo());
                patchAction.run();
            }
            return;
        } else {
            targetNodeInfo = lookView(transmitNode, className);
            if (targetNodeInfo != null) {
                setFinish(true);
                if (getNext() instanceof ITransmit) {
                    ((ITransmit) getNext()).transmitNode(targetNodeInfo);
                }
            } else {
                if (getPre() != null) {
                    // Forcing the previous step again lets it produce a fresh start node for the
                    // next try.
                    getPre().forceRun();
                }
            }
        }
    }

    private AccessibilityNodeInfo lookView(AccessibilityNodeInfo accessibilityNodeInfo, String target) {
        Log.d(TAG, "lookView-->" + accessibilityNodeInfo.getText() + "--target-->" + target);
        AccessibilityNodeInfo parent = accessibilityNodeInfo.getParent();
        boolean next = false;
        if (parent != null) {//找到父级节点的所有孩子节点
            for (int i = 0; i < parent.getChildCount(); i++) {//遍历所有孩子节点
                AccessibilityNodeInfo child = parent.getChild(i);
                // Siblings are matched by text, not identity, so the scan starts after the first
                // sibling with equal text (two null texts also count as equal).
                boolean equals = TextUtils.equals(child.getText(), accessibilityNodeInfo.getText());
                if (equals) {
                    next = true;
                    continue;
                } else {
                    if (next) {
                        // Compared as the class name's string form, e.g. "android.widget.Switch".
                        boolean sameClass = TextUtils.equals(target, String.valueOf(child.getClassName()));
                        if (sameClass) {
                            return child;
                        }
                    }
                }
            }
        }
        // Null when the node has no parent or no later sibling has the class.
        return null;
    }

    @Override
    public void transmitNode(AccessibilityNodeInfo node) {
        transmitNode = node;
    }
}
