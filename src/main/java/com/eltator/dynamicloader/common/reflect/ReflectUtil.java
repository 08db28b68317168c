/*
 * Finds a declared method of any visibility by trying cls and then each superclass in turn. The
 * first match is returned with access checks turned off.
 */
package com.eltator.dynamicloader.common.reflect;

import java.lang.reflect.Method;

/**
 * 反射工具
 */
public class ReflectUtil {

    /**
     * 在类及其父类中查找声明的方法，并设为可访问。
     *
     * @throws NoSuchMethodException 整个继承链上都没有该方法
     */
    public static Method findMethod(Class<?> cls, String name, Class<?>... paramTypes) throws NoSuchMethodException {
        // getDeclaredMethod skips inherited methods, which is why each class is tried. Interfaces
        // are never searched.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, paramTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(name + " not found in " + cls);
    }
}
