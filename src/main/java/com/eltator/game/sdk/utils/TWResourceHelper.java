/*
 * Resolves resource ids from dotted names such as R.layout.activity_main, either through
 * Resources.getIdentifier or by reflecting on the generated R inner classes in the context's
 * package. In each dotted name, the first part is ignored, the second is the resource type and the
 * third is the entry name. A lookup that does not find the name returns 0, an empty array or null
 * rather than throwing.
 */
package com.eltator.game.sdk.utils;

import android.content.Context;
import android.util.Log;

import com.eltator.gamesdk.status.TwBaseInfo;

import java.lang.reflect.Field;

public class TWResourceHelper {

    /**
     * 获取对应类型的识别码
     * @param paramString 格式：包名.资源类型.资源名字 例：R.layout.activity_main
     * @return 资源码
     */
    public static int getIdentifier(Context context, String paramString) {
        if (paramString != null) {
            // The limit of 3 keeps any further dots in the entry name, so R.string.a.b splits into
            // R, string and a.b.
            String[] arrayOfString = paramString.split("\\.", 3);
            int count = arrayOfString.length;
            if (count == 3)
                return context.getResources().getIdentifier(arrayOfString[2], arrayOfString[1], context.getPackageName());
        }
        return 0;
    }

    /**
     * 获取资源文件的ID
     */
    public static int getResource(Context context, String resName){
        // resName must not be null here, unlike in getIdentifier.
        String[] arrayOfString = resName.split("\\.", 3); // 分割字符串
        int resourceId = 0;
        if(arrayOfString.length == 3) { // 有3部分组成
            Object obj = getResourceId(context, arrayOfString[2], arrayOfString[1]);
            Log.e("eltator", "(Integer) obj : " + (Integer) obj);
            resourceId = (obj == null ? 0 : (Integer) obj);
        }
        return resourceId;
    }

    /**
     * 获取资源数组文件的ID
     */
    public static int[] getResouceArray(Context context, String resName){
        String[] arrayOfString = resName.split("\\.", 3); // 分割字符串
        int[] resourceIds = {};
        if(arrayOfString.length == 3) { // 有3部分组成
            Object obj = getResourceId(context, arrayOfString[2], arrayOfString[1]);
            resourceIds = (obj == null ? new int[0] : (int[]) obj);
        }
        return resourceIds;
    }

    /** 获取资源的ID  */
    private static Object getResourceId(Context context, String name, String type){
        Class<?> localClass = null;
        Log.e("eltator", "name : " + name + ",type : " + type);
        try {
            // Type layout loads the class package.R$layout, and its static field named name holds
            // the id.
            localClass = Class.forName(context.getPackageName() + ".R$" + type);
            Field field = localClass.getField(name);
            Object localObject = field.get(localClass);
            return localObject;
        } catch (Exception e) {
            Log.e("eltator", "缺少" + type + "文件!");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取styleable中自定义属性数组
     */
    public static int[] getStyleableIntArray(String name) {
        try {
            // Depends on TwBaseInfo.gContext being set beforehand. Returns null when no field
            // matches or when any error occurs.
            Class<?> localClass = Class.forName(TwBaseInfo.gContext.getPackageName() + ".R$styleable");
            Field[] fields = localClass.getFields();
            for (Field localField : fields) {
                if (localField.getName().equals(name)) {
                    // Styleable fields are static int arrays, so the object passed to get is null.
                    int[] arrayOfInt = (int[]) localField.get(null);
                    for (int i = 0; i < arrayOfInt.length; i++) {
                        Log.e("eltator", "第" + i + "个id : " + arrayOfInt[i]);
                    }
                    return arrayOfInt;
                }
            }
        } catch (Throwable e) {
            Log.e("eltator", e.getMessage());
            e.printStackTrace();
        }
        return null;
    }
}
