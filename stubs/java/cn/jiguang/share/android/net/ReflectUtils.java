/*
 * Stand-in for the JShare SDK's reflection helper, used by DeviceInfo: logCall() logs the name of
 * a call made by reflection, invokeMethod() calls the public method of that name on the target
 * whose (object) parameters take the given arguments and returns its result.
 */
package cn.jiguang.share.android.net;

import android.util.Log;

import java.lang.reflect.Method;

public class ReflectUtils {

    private static final String TAG = "ReflectUtils";

    private ReflectUtils() {
    }

    public static void logCall(String name) {
        Log.d(TAG, "call " + name);
    }

    public static Object invokeMethod(Object target, String methodName, Object[] args)
            throws Exception {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(methodName) && accepts(method.getParameterTypes(), args)) {
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + methodName);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !types[i].isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}
