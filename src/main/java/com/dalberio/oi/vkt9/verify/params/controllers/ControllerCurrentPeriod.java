/*
 * Checks a CurrentPeriod value in register 333; setParam must come before verify.
 */
package com.dalberio.oi.vkt9.verify.params.controllers;

import com.dalberio.oi.vkt9.verify.params.models.CurrentPeriod;

public class ControllerCurrentPeriod extends AbstractParamController<CurrentPeriod> {

    public ControllerCurrentPeriod() {
        super(333);
    }
    
}
