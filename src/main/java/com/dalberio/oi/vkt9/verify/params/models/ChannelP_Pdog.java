/*
 * Pressure parameter in MPa, limited to 0...2.5 on setParam and exchanged with the register scaled
 * by 10000.
 */
package com.dalberio.oi.vkt9.verify.params.models;

public class ChannelP_Pdog extends AbstractParam<Float> {

  static final float LOWER_BOUND = 0.0f;
  static final float UPPER_BOUND = 2.5f;
  static final String PRESSURE_OUT_OF_BOUNDS_ERR_MSG = "Давление должно быть в диапазоне 0...2,5 (МПа)";
  public ChannelP_Pdog() {
    this(0.0f);
  }

  public ChannelP_Pdog(Float param) {
    super(param);
  }

  @Override
  public void setParam(Float pdog) {
    // Both ends are inclusive, so 0 and 2.5 pass and anything outside throws.
    if(pdog < LOWER_BOUND || pdog > UPPER_BOUND){
      throw new IllegalArgumentException(PRESSURE_OUT_OF_BOUNDS_ERR_MSG);
    }
    super.setParam(pdog);
  }

  @Override
  public Float getParam() {
    return super.getParam();
  }

  public String getPdogDescr() {
    return Float.toString(getParam());
  }

  @Override
  public String toString() {
    return Float.toString(getParam()) + " МПа";
  }

  final int DIVIDER = 10000;
  @Override
  public Object toRegVal() {
    // The cast truncates toward zero: 2.5 gives 25000 and 0.5 gives 5000, and fromRegVal divides
    // by 10000 to get the same values back.
    return (int) (param * DIVIDER);
  }

  @Override
  public Float fromRegVal(Object regVal) {
    return (Integer)regVal / (float)DIVIDER;
  }
}
