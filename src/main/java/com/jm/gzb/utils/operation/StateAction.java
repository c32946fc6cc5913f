package com.jm.gzb.utils.operation;

import android.view.accessibility.AccessibilityNodeInfo;

import com.jm.gzb.utils.operation.interf.ITransmit;

/**
 * 状态动作
 */
public class StateAction extends Action implements ITransmit {

    private boolean flag;
    private Action patchAction;
    private AccessibilityNodeInfo transmitNode;

    public StateAction(boolean userState, Action patch) {
        patchAction = patch;
        flag = userState;
    }

    public StateAction(boolean userState) {
        flag = userState;
    }

    @Override
    protected void doRun() {
        // With no transmitted node nothing happens and the action stays unfinished.
        if (transmitNode != null) {
            boolean checked = transmitNode.isChecked();
            // A checked state equal to flag hands off to patchAction and does not finish; any
            // other state passes the node on and finishes.
            if (checked == flag) {
                if (patchAction != null) {
                    patchAction.setPre(this);
                    if (patchAction instanceof ITransmit) {
                        ((ITransmit) patchAction).transmitNode(transmitNode);
                    }
                    patchAction.setAccessibilityService(getAccessibilityService());
                    patchAction.setRootNodeInfo(getRootNodeInfo());
                    patchAction.run();
                }
            } else {
                if (getNext() instanceof ITransmit) {//开关状态不一致时，告诉下一个动作
                    ((ITransmit) getNext()).transmitNode(transmitNode);
                }
                setFinish(true);
            }
        }
    }

    @Override
    public void transmitNode(AccessibilityNodeInfo node) {
        transmitNode = node;
    }
}
