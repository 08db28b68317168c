/*
 * Passes findMethod straight to the common ReflectUtil, so both packages share one lookup and the
 * same exceptions.
 */
package com.eltator.dynamicloader.internal.util;

import java.lang.reflect.Method;

/**
 * 反射工具，同 {@link com.eltator.dynamicloader.common.reflect.ReflectUtil}。
 */
public class ReflectUtil {

    public static Method findMethod(Class<?> cls, String name, Class<?>... paramTypes) throws NoSuchMethodException {
        return com.eltator.dynamicloader.common.reflect.ReflectUtil.findMethod(cls, name, paramTypes);
    }
}
