/*
 * Wraps one JMResult, passed to the constructor and exposed as the error of an operation.
 */
package com.jm.gzb.conf.event;

import com.jm.toolkit.JMResult;

public class OperationEvent {

    private JMResult error;

    public OperationEvent(JMResult error) {
        this.error = error;
    }

    public JMResult getError() {
        return error;
    }

    public void setError(JMResult error) {
        this.error = error;
    }
}
