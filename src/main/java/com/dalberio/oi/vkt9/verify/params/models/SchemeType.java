package com.dalberio.oi.vkt9.verify.params.models;

/**
 * Holds an index into schemeNamesArray, the number of the thermal system scheme.
 */
public class SchemeType extends AbstractParam<Integer> {
  public static final String[] schemeNamesArray = {"2.5"};

  public SchemeType() {
    // The default 0 selects the first entry of schemeNamesArray.
    super(0);
  }

  public SchemeType(Integer param) {
    super(param);
  }

  @Override
  public String toString() {
    // An index outside the array shows "?". A null param throws when it is unboxed here.
    if (param < 0 || param >= schemeNamesArray.length) {
      return "?";
    }
    return schemeNamesArray[param];
  }
}
