/*
 * Checks a ColdWaterTemperature value in register 342; setParam must come before verify.
 */
package com.dalberio.oi.vkt9.verify.params.controllers;

import com.dalberio.oi.vkt9.verify.params.models.ColdWaterTemperature;

public class Controller_ColdWaterTemperature extends AbstractParamController<ColdWaterTemperature> {

    public Controller_ColdWaterTemperature() {
        super(342);
    }
    
}
