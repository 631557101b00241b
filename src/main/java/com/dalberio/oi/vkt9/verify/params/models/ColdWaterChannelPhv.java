/*
 * Cold-water pressure channel held as an index into chanelPColdArray; the no-argument default is
 * the last entry, "Договорное" at index 6, and toString shows the chosen label.
 */
package com.dalberio.oi.vkt9.verify.params.models;

public class ColdWaterChannelPhv extends AbstractParam<Integer> {
  public final static transient String[] chanelPColdArray;
  static {
    chanelPColdArray = new String[] {"ТС1.P1", "ТС1.P2", "ТС1.P3", "ТС2.P1", "ТС2.P2",
            "ТС2.P3", "Договорное"};
  }

  public ColdWaterChannelPhv() {
    this(chanelPColdArray.length - 1);
  }

  public ColdWaterChannelPhv(Integer param) {
    super(param);
  }

  @Override
  public String toString() {
    return chanelPColdArray[param];
  }
}
