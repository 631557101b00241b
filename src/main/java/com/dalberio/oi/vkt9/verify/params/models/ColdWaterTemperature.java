/*
 * Cold-water temperature in °C, defaulting to 5.0 and scaled by 100 for the register.
 */
package com.dalberio.oi.vkt9.verify.params.models;

public class ColdWaterTemperature extends AbstractParam<Float> {
  public ColdWaterTemperature() {
    this(5.0f);
  }

  public ColdWaterTemperature(Float param) {
    super(param);
  }

  @Override
  public String toString() {
    return Float.toString(param) +" °C";
  }
  final int DIVIDER = 100;
  @Override
  public Float fromRegVal(Object regVal) {
    return (Integer) regVal / (float)DIVIDER;
  }
  @Override
  public Object toRegVal() {
    // The cast truncates: 5.0 gives 500, and fromRegVal divides 500 by 100 to return 5.0.
    return (int)(param * DIVIDER);
  }
}
