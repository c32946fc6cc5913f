/*
 * Empty subclass of the Heytap compatible data-message callback service; all of its behavior is
 * inherited.
 */
package com.velreren.gzbx.push.oppo;

import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public class OppoCompatibleMessageService extends CompatibleDataMessageCallbackService {
}
