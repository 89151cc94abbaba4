/*
 * InvocationHandler for java.lang.reflect.Proxy that forwards each interface call to module's
 * public method with the same name and parameter types.
 */
package com.game.mobile.http;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 把接口调用转给 module 上同名、同参数的方法。
 */
public class DynamicProxy implements InvocationHandler {

    private Object module;

    public DynamicProxy(Object module) {
        this.module = module;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // getMethod finds only public methods; when module has no match, NoSuchMethodException
        // goes to the caller.
        Method target = module.getClass().getMethod(method.getName(), method.getParameterTypes());
        try {
            return target.invoke(module, args);
        } catch (InvocationTargetException e) {
            // Unwrapped so the caller sees the exception the module itself threw, not the
            // reflection wrapper.
            throw e.getCause();
        }
    }
}
