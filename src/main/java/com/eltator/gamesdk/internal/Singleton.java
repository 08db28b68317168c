/*
 * Holds one lazily built value; create() is synchronized so concurrent first callers share it.
 */
package com.eltator.gamesdk.internal;

/**
 * 懒加载单例：第一次 create() 时调用 of() 创建实例，之后都返回同一个。
 */
public abstract class Singleton<T> {

    private T instance;

    public abstract T of();

    public final synchronized T create() {
        if (instance == null) {
            instance = of();
        }
        return instance;
    }
}
