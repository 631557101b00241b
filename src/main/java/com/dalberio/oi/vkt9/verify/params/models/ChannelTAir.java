/*
 * Air temperature channel selection held as an index into chanelTAirArray, whose nine entries
 * cover three channels per system, t7, t8 and an unused option; the default is index 0.
 */
package com.dalberio.oi.vkt9.verify.params.models;

public class ChannelTAir extends AbstractParam<Integer> {
  public static final transient String[] chanelTAirArray;
  static {
    chanelTAirArray = new String[] {"ТС1.t1", "ТС1.t2", "ТС1.t3", "ТС2.t1", "ТС2.t2",
            "ТС2.t3", "t7", "t8", "Не исполь."};
  }

  public ChannelTAir() {
    super(0);
  }

  public ChannelTAir(Integer param) {
    super(param);
  }

  @Override
  public String toString() {
    return chanelTAirArray[param];
  }

  @Override
  public void setParam(Integer param) {
    // Any index above 8, the last position, is rejected.
    if(param > chanelTAirArray.length - 1){
      throw new IllegalArgumentException();
    }
    super.setParam(param);
  }
}
