/*
 * Looks up Android resource IDs by name at runtime, either through Resources.getIdentifier in the
 * app's package or, for styleables, by reflecting over the nested classes of the app's generated R
 * class. Lookups never throw: failures are caught and printed, and the methods return 0 for a
 * single ID or null for an array. The reflective paths build the R class name from getPackageName,
 * so they only find R when it lives under that package name.
 */
package com.daltedex.push.utils;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourseIdUtils {

    /**
     * Each getter passes a resource type name, such as "id" or "layout", to getIdentifier in the
     * app's own package; styleables, which are no runtime resource type, are read from R.
     */
    public static int getId(Context context, String idName) {
        return getResourceIdByName(context, "id", idName);
    }

    public static int getStyleByName(Context context, String idName)
    {
        return getResourceIdByName(context, "style", idName);
    }

    public static int getStringId(Context context, String idName) {
        return getResourceIdByName(context, "string", idName);
    }

    public static int getColorId(Context context, String idName) {
        return getResourceIdByName(context, "color", idName);
    }

    public static int getStringArrayId(Context context, String idName) {
        return getResourceIdByName(context, "array", idName);
    }

    public static int getDimenId(Context context, String idName) {
        return getResourceIdByName(context, "dimen", idName);
    }

    public static int getDrawableId(Context context, String idName) {
        return getResourceIdByName(context, "drawable", idName);
    }

    public static int getLayoutId(Context context, String idName) {
        return getResourceIdByName(context, "layout", idName);
    }

    public static int getAnimId(Context context, String idName) {
        return getResourceIdByName(context, "anim", idName);
    }

    /**
     * Uses reflection instead of getIdentifier, returning the int index field from R.styleable
     * with the given name.
     */
    public static int getStyleableByName(Context context, String idName) {
        return getStyleableFieldId(context, idName);
    }

    /**
     * Reads the int[] styleable field with the given name; null when the field or the R class is
     * not found.
     */
    public static int[] getStyleableArray(Context context, String idName) {
        return getResourceIDsByName(idName, "styleable", context.getPackageName());
    }

    /**
     * Variant that looks in an explicit package instead of the app's own.
     */
    public static int getResourceIdByName(Context context, String className, String name, String packageName) {
        int id = 0;
        try {
            // getIdentifier returns 0 when no resource matches, so a missing name and a caught
            // exception give the same result.
            id = context.getResources().getIdentifier(name, className, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public static int getResourceIdByName(Context context, String className, String name) {
        int id = 0;
        try {
            String packageName = context.getPackageName();
            id = context.getResources().getIdentifier(name, className, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Loads the nested styleable class directly and scans its public fields for an exact name
     * match; returns null if none matches or loading fails.
     */
    public static int[] getStyleableIntArray(Context context, String idName) {

        try {
            // 得到所有包含资源ID的字段
            Field[] fields2 = Class.forName(context.getPackageName() + ".R$styleable").getFields();
            for (Field f2 : fields2) {
                // 如果字段名称和传入的字段名称一致
                if (f2.getName().equals(idName)) {
                    return (int[]) f2.get(null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getStyleableFieldId(Context context, String idName) {
        String rClassName = context.getPackageName() + ".R";
        try {
            Class<?>[] classes = Class.forName(rClassName).getClasses();
            for (Class<?> class1 : classes) {
                if (class1.getSimpleName().equals("styleable")) {
                    Field[] fields = class1.getFields();
                    for (Field field : fields) {
                        if (field.getName().equals(idName)) {

                            // If idName names an int[] styleable array instead of an attribute
                            // index, this cast throws, the catch below handles it and 0 is
                            // returned.
                            return (Integer) field.get(null);
                        }
                    }
                }

            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static int[] getResourceIDsByName(String fieldName, String resourceType,
                                              String packageName) {
        int[] ids = null;
        try {
            Class<?>[] classes = Class.forName(packageName + ".R").getClasses();
            Class<?> aClass = null;
            for (int i = 0; i < classes.length; i++) {
                // Example: a nested class named pkg.R$styleable splits into "pkg.R" and
                // "styleable", so names[1] is compared with resourceType.
                String[] names = classes[i].getName().split("\\$");
                if (names.length >= 2 && names[1].equals(resourceType)) {
                    aClass = classes[i];
                    break;
                }
            }
            if (aClass != null) {
                Field field = aClass.getField(fieldName);
                // For a static field the object argument to get is ignored, so passing the name
                // string still reads the array.
                ids = (int[]) field.get(fieldName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ids;
    }
}
