/*
 * Impulse weight in litres per impulse, defaulting to 1.0, with setParam limiting it to
 * 0.001...10000.
 */
package com.dalberio.oi.vkt9.verify.params.models;

public class ChannelV extends AbstractParam<Float> {
  static final Float DEFAULT = 1.0f;

  public ChannelV() {
    this(DEFAULT);
  }

  public ChannelV(Float param) {
    super(param);
  }
  // Цена импульса
  @Override
  public void setParam(Float impulseWeight) {
    // Both bounds are inclusive, so 10000.0 itself passes while any larger value throws.
    if(impulseWeight < 0.001f || impulseWeight > 10000.0f){
      throw new IllegalArgumentException("Цена импульса должна быть в диапазоне 0,001...10000 л/имп");
    }
    super.setParam(impulseWeight);
  }

  @Override
  public String toString() {
    return Float.toString(param) + " л/имп";
  }

}
