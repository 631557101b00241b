/*
 * Cold-water temperature channel held as an index into chanelTColdArray, and toString shows the
 * chosen label.
 */
package com.dalberio.oi.vkt9.verify.params.models;

public class ColdWaterChannelThv extends AbstractParam<Integer> {
  public final static transient String[] chanelTColdArray;
  static {
    chanelTColdArray = new String[] {"ТС1.t1", "ТС1.t2", "ТС1.t3", "ТС2.t1", "ТС2.t2",
            "ТС2.t3", "t7", "t8", "Договорное", "Дист.ввод"};
  }

  public ColdWaterChannelThv() {
    // Index 8 is "Договорное", the second-to-last label.
    this(8);
  }

  public ColdWaterChannelThv(Integer param) {
    super(param);
  }

  @Override
  public String toString() {
    return chanelTColdArray[param];
  }
}
