/*
 * Season selection held as an index into periodNameArray, where 0 is "Зимний" and 1 is "Летний".
 */
package com.dalberio.oi.vkt9.verify.params.models;

public class CurrentPeriod extends AbstractParam<Integer> {
  public static final transient String[] periodNameArray = {"Зимний", "Летний"};
  public int periodCurrent;
  public CurrentPeriod() {
    super(0);
  }
  public CurrentPeriod(Integer param) {
    super(param);
  }

  @Override
  public String toString() {
    // Any index from 2 upward is shown as "???" instead of throwing.
    if(param >= periodNameArray.length){
      return "???";
    }
    return periodNameArray[param];
  }

}
