/*
 * Checks a ColdWaterChannelPhv value in register 341; setParam must come before verify.
 */
package com.dalberio.oi.vkt9.verify.params.controllers;

import com.dalberio.oi.vkt9.verify.params.models.ColdWaterChannelPhv;

public class ControllerColdWaterPhvChannel extends AbstractParamController<ColdWaterChannelPhv> {

    public ControllerColdWaterPhvChannel() {
        super(341);
    }
    
}
