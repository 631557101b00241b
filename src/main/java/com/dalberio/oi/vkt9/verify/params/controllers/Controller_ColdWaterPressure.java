/*
 * Checks a ColdWaterPressure value in register 344; setParam must come before verify.
 */
package com.dalberio.oi.vkt9.verify.params.controllers;

import com.dalberio.oi.vkt9.verify.params.models.ColdWaterPressure;

public class Controller_ColdWaterPressure extends AbstractParamController<ColdWaterPressure> {

    public Controller_ColdWaterPressure() {
        super(344);
    }
    
}
