package com.qihoo.utils;

import java.lang.reflect.Method;

public class ReflectUtils {

    /**
     * Calls the named method, looked up on the object's class and then its superclasses, whatever
     * its access. A missing method throws NoSuchMethodException; an exception thrown by the method
     * arrives wrapped in InvocationTargetException.
     */
    public static Object invokeMethod(Object obj, String methodName, Class<?>[] parameterTypes, Object[] args)
            throws Exception {
        for (Class<?> clazz = obj.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
                method.setAccessible(true);
                return method.invoke(obj, args);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(obj.getClass().getName() + "." + methodName);
    }
}
