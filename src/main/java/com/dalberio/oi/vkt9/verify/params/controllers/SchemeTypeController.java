/*
 * Scheme-type controller: base register 363 for TS1 and 424 for any other value, with the
 * inherited type field set to 0.
 */
package com.dalberio.oi.vkt9.verify.params.controllers;

import com.dalberio.oi.vkt9.Ts_Type;
import com.dalberio.oi.vkt9.verify.params.models.SchemeType;

public class SchemeTypeController extends AbstractParamController<SchemeType> {

  public SchemeTypeController(Ts_Type type) {
    // winter scheme register of TS1 or TS2
    super(type == Ts_Type.TS1? 363 : 424);
    this.type = 0;
  }

}
