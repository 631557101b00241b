package com.dalberio.oi.vkt9.verify.params.models;

/**
 * Значение настроечного параметра ВКТ и его представление в регистре.
 * По умолчанию регистр хранит само значение: Integer пишется в один регистр, Float - в два.
 *
 * @param <T> - тип значения параметра
 */
public abstract class AbstractParam<T> {

  T param;

  public AbstractParam(T param) {
    this.param = param;
  }

  public T getParam() {
    return param;
  }

  public void setParam(T param) {
    this.param = param;
  }

  /** Значение для записи в регистр(ы) */
  public Object toRegVal() {
    // Subclasses override this when the register holds a different form of the value.
    return param;
  }

  /** Значение параметра из прочитанного регистра */
  public T fromRegVal(Object regVal) {
    // Unchecked cast: a value of the wrong type is not caught here. It fails later, where the
    // result is used as T.
    return (T) regVal;
  }
}
