/*
 * Generic response wrapper whose code defaults to -1, with message, token and a data field of type
 * T.
 */
package com.ixtaro.tennis.nb.sm;

import java.lang.reflect.ParameterizedType;

/**
 * 网络通用请求Bean
 *
 * 
 * @param <T>
 *          data实体的类型
 */
public class CommonBean<T> {
  public int    code = -1;
  public String message;
  public String token;
  public T      data;

  /**
   * Reads T from the generic superclass, so it works only on a subclass that names T, such as an
   * anonymous subclass. On a plain CommonBean instance, the superclass is Object and the cast to
   * ParameterizedType throws.
   */
  public Class<T> getTClass() {
    Class<T> tClass = ((Class<T>) (((ParameterizedType) (this.getClass().getGenericSuperclass())).getActualTypeArguments()[0]));
    return tClass;
  }
}
