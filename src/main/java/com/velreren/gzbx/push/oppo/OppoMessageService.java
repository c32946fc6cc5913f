/*
 * Empty subclass of the Heytap data-message callback service; all of its behavior is inherited.
 */
package com.velreren.gzbx.push.oppo;

import com.heytap.msp.push.service.DataMessageCallbackService;

public class OppoMessageService extends DataMessageCallbackService {
}
