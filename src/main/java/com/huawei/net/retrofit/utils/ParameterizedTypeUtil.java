package com.huawei.net.retrofit.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads the first type argument a class declares on its generic superclass or interface
 * (Foo extends Bar<String> gives String); null when there is none.
 */
public class ParameterizedTypeUtil {
    public static Type getParameterizedType(Class<?> clazz) {
        Type superType = clazz.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        for (Type type : clazz.getGenericInterfaces()) {
            if (type instanceof ParameterizedType) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        return null;
    }
}
