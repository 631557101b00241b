/*
 * Temperature sensor type selection held as an index into nshTSPArray, whose six labels each give
 * a coefficient in parentheses.
 */
package com.dalberio.oi.vkt9.verify.params.models;

public class ChannelT_NSHTCP extends AbstractParam<Integer> {
  public final static String[] nshTSPArray = {
    "Pt100 (0.00385)", "100П (0.00391)",
    "Pt500 (0.00385)", "500П (0.00391)",
    "Pt1000 (0.00385)", "1000П (0.00391)"};

  public ChannelT_NSHTCP() {
    super(0);
  }

  public ChannelT_NSHTCP(Integer param) {
    super(param);
  }

  @Override
  public void setParam(Integer nshTSP) {
    // Accepts 0 to 5 inclusive; index 2 selects "Pt500 (0.00385)", the value ParamListFactory
    // presets.
    if(nshTSP < 0 || nshTSP > nshTSPArray.length - 1){
      throw new IllegalArgumentException("Недопустимое значение");
    }
    super.setParam(nshTSP);
  }

  @Override
  public Integer getParam() {
    return super.getParam();
  }

  @Override
  public String toString() {
    return nshTSPArray[param];
  }
}
