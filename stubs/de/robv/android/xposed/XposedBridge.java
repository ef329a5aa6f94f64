/*
 * Stand-in for the Xposed framework API, which no registry serves. The real framework patches
 * the hooked methods in the runtime; this one keeps the hooks in a table, and a call made
 * through invokeHooked runs them around the original method, as the framework does for a call
 * of the hooked method.
 */
package de.robv.android.xposed;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class XposedBridge {
    private static final Map<Member, List<XC_MethodHook>> HOOKS = new ConcurrentHashMap<>();

    private XposedBridge() {
    }

    public static void log(String text) {
        Log.i("Xposed", text);
    }

    public static void log(Throwable t) {
        Log.e("Xposed", Log.getStackTraceString(t));
    }

    public static Member hookMethod(Member method, XC_MethodHook callback) {
        HOOKS.computeIfAbsent(method, m -> new CopyOnWriteArrayList<>()).add(callback);
        return method;
    }

    public static Set<Member> hookAllMethods(Class<?> clazz, String methodName, XC_MethodHook callback) {
        Set<Member> hooked = new HashSet<>();
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.getName().equals(methodName) && !Modifier.isAbstract(method.getModifiers())) {
                hooked.add(hookMethod(method, callback));
            }
        }
        return hooked;
    }

    public static Set<Member> hookAllConstructors(Class<?> clazz, XC_MethodHook callback) {
        Set<Member> hooked = new HashSet<>();
        for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
            hooked.add(hookMethod(constructor, callback));
        }
        return hooked;
    }

    /**
     * Calls method (a constructor's thisObject is the object being built) with the hooks around
     * it: before-hooks in the order they were added, the original unless one set a result or a
     * throwable, then after-hooks in reverse order. Returns the result or throws the throwable.
     */
    public static Object invokeHooked(Member method, Object thisObject, Object... args) throws Throwable {
        List<XC_MethodHook> hooks = HOOKS.getOrDefault(method, new ArrayList<>());
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        param.method = method;
        param.thisObject = thisObject;
        param.args = args;
        for (XC_MethodHook hook : hooks) {
            hook.beforeHookedMethod(param);
            if (param.returnEarly) {
                break;
            }
        }
        if (!param.returnEarly && method instanceof Method) {
            try {
                ((Method) method).setAccessible(true);
                param.setResult(((Method) method).invoke(thisObject, param.args));
            } catch (InvocationTargetException e) {
                param.setThrowable(e.getCause());
            }
        }
        for (int i = hooks.size() - 1; i >= 0; i--) {
            hooks.get(i).afterHookedMethod(param);
        }
        if (param.getThrowable() != null) {
            throw param.getThrowable();
        }
        return param.getResult();
    }
}
