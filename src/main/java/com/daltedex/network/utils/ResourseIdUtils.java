/*
 * Looks up Android resource ids by name at runtime. The typed getters fix the resource type and
 * pass the app's own package to getResourceIdByName, which asks Resources.getIdentifier. Styleable
 * entries are instead read by reflection from the generated R class named after
 * Context.getPackageName(). Failed lookups give 0 for single ids and null for arrays, so callers
 * must check the result before using it.
 */
package com.daltedex.network.utils;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 通过资源名称 ，获取资源id
 */
public class ResourseIdUtils {

    public static int getId(Context context, String IdName) {
        return getResourceIdByName(context, "id", IdName);
    }

    public static int getStyleByName(Context context, String StyleName) {
        return getResourceIdByName(context, "style", StyleName);
    }

    public static int getStringId(Context context, String StringName) {
        return getResourceIdByName(context, "string", StringName);
    }

    public static int getColorId(Context context, String ColorName) {
        return getResourceIdByName(context, "color", ColorName);
    }

    public static int getStringArrayId(Context context, String ArrayName) {
        return getResourceIdByName(context, "array", ArrayName);
    }

    public static int getDimenId(Context context, String name) {
        return getResourceIdByName(context, "dimen", name);
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceIdByName(context, "drawable", name);
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceIdByName(context, "layout", name);
    }

    public static int getAnimId(Context context, String name) {
        return getResourceIdByName(context, "anim", name);
    }

    public static int getStyleableByName(Context context, String name) {
        return getStyleableFieldId(context, name);
    }

    public static int[] getStyleableArray(Context context, String name) {
        return getResourceIDsByName(name, "styleable", context.getPackageName());
    }

    /**
     * 通过名字获取资源id
     *
     * @param context  上下文
     * @param defType  指定类型
     * @param name     名字
     * @param packgage 包
     */
    public static int getResourceIdByName(Context context, String defType, String name, String packgage) {
        // Starts at 0 so that a missing resource (getIdentifier itself returns 0) and any
        // exception from the lookup both reach the caller as 0.
        int id = 0;
        try {
            id = context.getResources().getIdentifier(name, defType, packgage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * 通过名字获取资源id
     *
     * @param context 上下文
     * @param defType 指定类型
     * @param name    名字
     */
    public static int getResourceIdByName(Context context, String defType, String name) {
        int id = 0;
        try {
            // The package comes from the context, so only the running app's package is searched;
            // e.g. getLayoutId(ctx, "main") becomes getIdentifier("main", "layout", pkg).
            String packgage = context.getPackageName();
            id = context.getResources().getIdentifier(name, defType, packgage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * 获取样式数组
     *
     * @param context   上下文
     * @param FieldName 字段名称
     */
    public static int[] getStyleableIntArray(Context context, String FieldName) {
        try {
            // The nested class is addressed by its binary name with '$'. If R is not compiled
            // under the context's package name, Class.forName throws and the method falls through
            // to null.
            Class<?> obj = Class.forName(context.getPackageName() + ".R$styleable");
            for (Field field : obj.getFields()) {
                if (field.getName().equals(FieldName)) {
                    return (int[])field.get(null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取样式字段id
     *
     * @param context   上下文
     * @param FieldName 字段名称
     */
    public static int getStyleableFieldId(Context context, String FieldName) {
        String clzzName = context.getPackageName() + ".R";
        Class clzz = null;

        try {
            clzz = Class.forName(clzzName);
            // getClasses lists the public nested classes of R, such as id, layout and styleable;
            // only the one whose simple name is styleable is searched.
            Class<?>[] classes = clzz.getClasses();
            for (Class<?> styleableClass : classes) {
                String name = styleableClass.getSimpleName();
                if (name.equals("styleable")) {
                    for (Field field : styleableClass.getFields()) {
                        if (field.getName().equals(FieldName)) {
                            // Only int fields (attribute indices) unbox here. Naming an int[]
                            // entry throws ClassCastException, which is caught and gives 0.
                            return (int) field.get(null);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 根据名字获取资源数组id
     *
     * @param valueName  名字
     * @param className  类名
     * @param packgage 包
     */
    private static int[] getResourceIDsByName(String valueName, String className, String packgage) {
        int[] ids = null;
        try {
            Class<?> classes[] = Class.forName(packgage + ".R").getClasses();
            Class desireClass = null;

            for (int i = 0; i < classes.length; ++i) {
                // Nested class names look like pkg.R$styleable, so splitting on '$' leaves the
                // nested name in the second slot. The '$' is escaped because split takes a regex,
                // where $ means end of input.
                String names[] = classes[i].getName().split("\\$");
                if (names.length >= 2 && names[1].equals(className)) {
                    desireClass = classes[i];
                    break;
                }
            }

            if (desireClass != null) {
                // An unknown name makes getField throw NoSuchFieldException, which is caught
                // below, so ids stays null.
                Field valueField = desireClass.getField(valueName);

                if (valueField != null) {
                    ids = (int[]) valueField.get(valueName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return ids;

    }


}
