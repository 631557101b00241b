/*
 * Heat unit selection, index 0 for "Гкал" and 1 for "ГДж", defaulting to 0.
 */
package com.dalberio.oi.vkt9.verify.params.models;

public class HeatUnits extends AbstractParam<Integer> {
  public static final transient String[] unitOfMeasureNamesArray = {"Гкал", "ГДж"};

  public HeatUnits() {
    super(0);
  }

  public HeatUnits(Integer param) {
    super(param);
  }

  @Override
  public String toString() {
    return unitOfMeasureNamesArray[param];
  }
  @Override
  public void setParam(Integer param) {
    // Rejects any index above 1, the last position in unitOfMeasureNamesArray.
    if(param > 1){
      throw new IllegalArgumentException();
    }
    super.setParam(param);
  }
}
