/*
 * Pressure sensor range held as an index into pressureSensorPmaxArray, shown by its label and
 * defaulting to the last entry, "Договорное" at index 9.
 */
package com.dalberio.oi.vkt9.verify.params.models;

import org.apache.commons.lang3.ArrayUtils;

public class ChannelP_Ptype extends AbstractParam<Integer> {

  public final static String[] pressureSensorPmaxArray = {"0.1 МПа", "0.16 МПа",
    "0.25 МПа", "0.4 МПа", "0.6 МПа", "0.63 МПа", "1.0 МПа", "1.6 МПа", "2.5 МПа", "Договорное"
  };
  public ChannelP_Ptype() {
    this(ArrayUtils.indexOf(ChannelP_Ptype.pressureSensorPmaxArray, "Договорное"));
  }
  public ChannelP_Ptype(Integer param) {
    super(param);
  }

  public String getPtypeDescr() {
    Integer index = getParam();
    // An index past the end is shown as "?" instead of throwing.
    if(index >= pressureSensorPmaxArray.length){
      return "?";
    }
    return pressureSensorPmaxArray[index];
  }
  @Override
  public String toString() {
    return getPtypeDescr();
  }
}
