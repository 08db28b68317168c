/*
 * Makes a reflected member accessible by calling setAccessible(true) directly, with no extra
 * checks.
 */
package com.eltator.gson.internal.reflect;

import com.google.gson.internal.reflect.ReflectionAccessor;

import java.lang.reflect.AccessibleObject;

final class PreJava9ReflectionAccessor extends ReflectionAccessor {
  @Override public void makeAccessible(AccessibleObject ao) {
    ao.setAccessible(true);
  }
}
