/*
 * Cold-water pressure in MPa, defaulting to 0.5.
 */
package com.dalberio.oi.vkt9.verify.params.models;

public class ColdWaterPressure extends AbstractParam<Float> {
  public ColdWaterPressure() {
    this(0.5f);
  }

  public ColdWaterPressure(Float param) {
    super(param);
  }

  @Override
  public String toString() {
    return Float.toString(param) + " МПа";
  }

  final int DIVIDER = 10000;
  @Override
  public Object toRegVal() {
    // Scaled by 10000 with truncation, so 0.5 becomes 5000, and fromRegVal turns 5000 back into
    // 0.5.
    return (int) (param * DIVIDER);
  }

  @Override
  public Float fromRegVal(Object regVal) {
    return (Integer)regVal / (float)DIVIDER;
  }
}
