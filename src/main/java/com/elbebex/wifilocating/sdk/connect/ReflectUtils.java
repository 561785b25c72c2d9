package com.elbebex.wifilocating.sdk.connect;

import java.lang.reflect.Method;

/**
 * Reflection helpers for hidden platform methods. Failures are swallowed and give null.
 */
public final class ReflectUtils {

    private ReflectUtils() {
    }

    /**
     * Finds a public method, or else a declared one (made accessible); null if there is none.
     */
    public static Method getMethod(Class cls, String name, Class[] paramTypes) {
        try {
            return cls.getMethod(name, paramTypes);
        } catch (Exception e) {
            try {
                Method method = cls.getDeclaredMethod(name, paramTypes);
                method.setAccessible(true);
                return method;
            } catch (Exception e2) {
                new StringBuilder("no method ").append(name).append(":").append(e2.getMessage());
                return null;
            }
        }
    }

    /**
     * Invokes the method and returns its result; null if the method is null or the call fails.
     */
    public static Object invokeMethod(Method method, Object receiver, Object[] args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(receiver, args);
        } catch (Exception e) {
            new StringBuilder("invoke failed:").append(e.getMessage());
            return null;
        }
    }
}
