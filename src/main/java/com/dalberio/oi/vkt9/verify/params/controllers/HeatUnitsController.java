/*
 * Checks a HeatUnits value in register 326; setParam must come before verify.
 */
package com.dalberio.oi.vkt9.verify.params.controllers;

import com.dalberio.oi.vkt9.verify.params.models.HeatUnits;

public class HeatUnitsController extends AbstractParamController<HeatUnits> {
    public HeatUnitsController() {
        super(326);
    }
}
