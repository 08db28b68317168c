package com.eltator.gamesdk.internal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * 标记将在后续版本移除的接口。
 */
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Removal {
}
