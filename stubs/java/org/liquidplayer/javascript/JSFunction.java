// Stand-in for LiquidCore's JSFunction, over Rhino. A subclass made with a method name is a JS function that calls
// its Java method of that name (arguments converted to the parameter types); one made with a Method is also a JS
// constructor, whose new object getThis() returns while the method runs.
package org.liquidplayer.javascript;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JSFunction extends JSObject {
    private Method method;
    private Class<? extends JSObject> instanceClass;
    private JSObject thiz;

    public JSFunction(JSContext ctx, String methodName) {
        super(ctx, (Scriptable) null);
        for (Method m : getClass().getMethods()) {
            if (m.getName().equals(methodName)) method = m;
        }
        if (method == null) throw new IllegalArgumentException("No public method " + methodName + " in " + getClass());
        value = ctx.run(cx -> new Bridge());
    }

    public JSFunction(JSContext ctx, Method method, Class<? extends JSObject> instanceClass) {
        super(ctx, (Scriptable) null);
        this.method = method;
        this.instanceClass = instanceClass;
        value = ctx.run(cx -> new Bridge());
    }

    JSFunction(JSContext ctx, Function function) {
        super(ctx, function);
    }

    public JSObject getThis() {
        return thiz;
    }

    public JSValue call() {
        return call(null);
    }

    public JSValue call(JSObject thisObject, Object... args) {
        try {
            return context.run(cx -> wrap(context, ((Function) value).call(cx, context.scope,
                    thisObject != null ? thisObject.scriptable() : context.scope, toJS(args))));
        } catch (RhinoException e) {
            return context.report(e);
        }
    }

    public JSObject newInstance(Object... args) {
        try {
            return context.run(cx -> new JSObject(context, ((Function) value).construct(cx, context.scope, toJS(args))));
        } catch (RhinoException e) {
            context.report(e);
            return null;
        }
    }

    private Object[] toJS(Object[] args) {
        Object[] jsArgs = new Object[args != null ? args.length : 0];
        for (int i = 0; i < jsArgs.length; i++) jsArgs[i] = context.toJS(args[i]);
        return jsArgs;
    }

    private Object invoke(Scriptable thisObject, Object[] args) {
        JSObject saved = thiz;
        thiz = (JSObject) wrap(context, thisObject);
        try {
            method.setAccessible(true);
            Object result = method.invoke(this, toJava(args));
            return method.getReturnType() == void.class ? Undefined.instance : context.toJS(result);
        } catch (InvocationTargetException e) {
            throw Context.throwAsScriptRuntimeEx(e.getCause());
        } catch (IllegalAccessException e) {
            throw Context.throwAsScriptRuntimeEx(e);
        } finally {
            thiz = saved;
        }
    }

    private Object[] toJava(Object[] args) {
        Class<?>[] types = method.getParameterTypes();
        Object[] javaArgs = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (method.isVarArgs() && i == types.length - 1) {
                Class<?> component = types[i].getComponentType();
                Object rest = Array.newInstance(component, Math.max(0, args.length - i));
                for (int j = 0; j < Array.getLength(rest); j++) Array.set(rest, j, toJava(args[i + j], component));
                javaArgs[i] = rest;
            } else {
                javaArgs[i] = toJava(i < args.length ? args[i] : Undefined.instance, types[i]);
            }
        }
        return javaArgs;
    }

    private Object toJava(Object jsValue, Class<?> type) {
        if (JSValue.class.isAssignableFrom(type)) return wrap(context, jsValue);
        if ((jsValue == null || jsValue == Undefined.instance) && !type.isPrimitive()) return null;
        return Context.jsToJava(jsValue, type);
    }

    /** The Rhino function object behind this JSFunction. */
    private final class Bridge extends BaseFunction {
        Bridge() {
            super(context.scope, ScriptableObject.getFunctionPrototype(context.scope));
        }

        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            return invoke(thisObj, args);
        }

        @Override
        public Scriptable construct(Context cx, Scriptable scope, Object[] args) {
            JSObject instance;
            try {
                instance = instanceClass != null && instanceClass != JSObject.class
                        ? instanceClass.getConstructor(JSContext.class).newInstance(context) : new JSObject(context);
            } catch (ReflectiveOperationException e) {
                throw Context.throwAsScriptRuntimeEx(e);
            }
            Object result = invoke(instance.scriptable(), args);
            return result instanceof Scriptable ? (Scriptable) result : instance.scriptable();
        }

        @Override
        public String getFunctionName() {
            return method.getName();
        }
    }
}
