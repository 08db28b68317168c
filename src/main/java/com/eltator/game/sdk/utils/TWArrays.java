/*
 * Linear membership test for object arrays that compares each array element with equals.
 */
package com.eltator.game.sdk.utils;

public class TWArrays {

    /**
     * 是否包含一个元素
     */
    public static boolean contain(Object[] objects, Object element) {
        // A null or empty array gives false.
        if (objects == null || objects.length == 0) {
            return false;
        }
        for (Object object : objects) {
            if(object.equals(element)){
                return true;
            }
        }
        return false;
    }

}
