/*
 * Checks a ColdWaterChannelThv value in register 340; setParam must come before verify.
 */
package com.dalberio.oi.vkt9.verify.params.controllers;

import com.dalberio.oi.vkt9.verify.params.models.ColdWaterChannelThv;

public class ControllerColdWaterThvChannel extends AbstractParamController<ColdWaterChannelThv> {

    public ControllerColdWaterThvChannel() {
        super(340);
    }
    
}
