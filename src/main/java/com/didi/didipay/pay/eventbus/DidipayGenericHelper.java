/*
 * Finds the concrete Class bound to one type parameter of a generic supertype by walking a class's
 * hierarchy with reflection. getGenericTypeArgument checks the direct generic superclass and then
 * the direct generic interfaces through getSupperGenericType. If neither binds a Class, it moves
 * one level up through getParentTypeClass and recurses. It returns null when no level yields a
 * plain Class.
 */
package com.didi.didipay.pay.eventbus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 用于获取泛型的类型参数
 */
public class DidipayGenericHelper {

  /**
   * 根据一个类型 T 获取 clazz(注意，一般为泛型对象的实际类)
   * 继承 或实现的所有的层级中，
   * 首次指定该类型 T 时的类型参数
   *
   */
  public static Class<? extends Object> getGenericTypeArgument(final Class clazz, final Class clsSuperGeneric, final int nArgIndex) {
    /**
     * 先从直接继承的类中，查找是否有泛型类型参数
     */
    final Class clsReq = getSupperGenericType(clsSuperGeneric, nArgIndex, clazz.getGenericSuperclass());
    // The superclass is checked first, so its binding wins when an interface also binds
    // clsSuperGeneric.
    if (clsReq != null) {
      return clsReq;
    }

    /**
     * 若直接继承的类中，没有泛型参数，则在直接实现的接口中，查找是否有泛型类型参数
     */
    final Class clsReq2 = getSupperGenericType(clsSuperGeneric, nArgIndex, clazz.getGenericInterfaces());
    if (clsReq2 != null) {
      return clsReq2;
    }

    /**
     * 若直接继承的类中以及直接实现的接口中，都没有泛型参数
     * 其泛型参数可能是在多层继承或实现时被指定
     * 递归在上一层上查找
     */
    final Class clsParent = getParentTypeClass(clazz, clsSuperGeneric);
    if (null == clsParent) {
      return null;
    }
    // Example: with C extends B and B extends A<String>, C's superclass is a plain B and the
    // search fails. It then recurses on B and finds String at index 0.
    return getGenericTypeArgument(clsParent, clsSuperGeneric, nArgIndex);
  }

  /**
   * 根据一个类型 T 获取 clazz的父类(继承类 或 实现接口) 的实际类 或 接口类
   */
  private static Class<? extends Object> getParentTypeClass(final Class clazz, final Class clsSuperGeneric) {
    final Class clsSuper = (null == clazz) ? null : clazz.getSuperclass();
    // Only a supertype still assignable to clsSuperGeneric is followed, which keeps the walk on
    // the branch that carries the parameter.
    if (null != clsSuper && clsSuperGeneric.isAssignableFrom(clsSuper)) {
      return clsSuper;
    }

    final Class[] types = (null == clazz) ? null : clazz.getInterfaces();
    final int nTypes = (null == types) ? 0 : types.length;
    /**
     * 接口可能是实现多个接口
     */
    for (int i = 0; i < nTypes; ++i) {
      // The first matching interface in declaration order is taken, and other branches are never
      // explored.
      if (clsSuperGeneric.isAssignableFrom(types[i])) {
        return types[i];
      }
    }

    return null;
  }

  /**
   * 在指定的 继承类 或 实现接口 类中，查找指定类型的类型参数
   */
  private static Class getSupperGenericType(final Class clsGeneric, final int nArgIndex, final Type... arrayTypes) {
    final int nLen = (null == arrayTypes) ? 0 : arrayTypes.length;
    for (int i = 0; i < nLen; ++i) {
      /**
       * 先判断是否是泛型
       */
      final Type superType = arrayTypes[i];
      if (!(superType instanceof ParameterizedType)) {
        continue;
      }

      /**
       * 判断继承类 或 实现接口 类型是否是我们要查找的类型
       */
      final ParameterizedType parameterized = (ParameterizedType) superType;
      // The instanceof check guards the cast of the raw type.
      if (!(parameterized.getRawType() instanceof Class) || !clsGeneric.isAssignableFrom((Class) parameterized.getRawType())) {
        continue;
      }

      /**
       * 获取泛型参数列表
       */
      final Type[] typeArray = parameterized.getActualTypeArguments();
      //泛型参数的长度小于或等于序号的话返回null
      if (nArgIndex >= typeArray.length || nArgIndex < 0) {
        // The first matching supertype ends the loop even when the index is out of range, so later
        // entries are not tried.
        return null;
      }

      //类型参数是 Class 时返回该类，否则返回 null
      if (typeArray[nArgIndex] instanceof Class) {
        return (Class) typeArray[nArgIndex];
      }

      // A type variable such as T, or a nested type such as List<String>, gives null here, and the
      // caller then climbs to the next level.
      return null;
    }

    return null;
  }
}
