// Stand-in for React Native's (react-android) runtime context. It holds the native modules of the
// running instance and takes what native code sends to the script side (device events, calls of
// script modules such as the view event emitter) in order, for the script stand-in to read. It also
// carries out a native-module call the way a page's script makes it: module by name, method by name.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ReactContext extends ContextWrapper {

    /** Looks up the native modules of the running instance. */
    public interface ModuleRegistry {
        NativeModule getModule(String name);

        Collection<NativeModule> getModules();
    }

    /** One message from native code to the script side. */
    public static final class JSCall {
        public final String module;
        public final String method;
        public final Object[] args;

        JSCall(String module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args;
        }
    }

    private ModuleRegistry moduleRegistry;
    private final List<JSCall> jsCalls = Collections.synchronizedList(new ArrayList<>());

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeWithInstance(ModuleRegistry registry) {
        this.moduleRegistry = registry;
    }

    public boolean hasActiveReactInstance() {
        return moduleRegistry != null;
    }

    public NativeModule getNativeModule(String name) {
        return moduleRegistry == null ? null : moduleRegistry.getModule(name);
    }

    public Collection<NativeModule> getNativeModules() {
        return moduleRegistry == null ? Collections.emptyList() : moduleRegistry.getModules();
    }

    public void emitDeviceEvent(String eventName, Object data) {
        jsCalls.add(new JSCall("RCTDeviceEventEmitter", "emit", new Object[]{eventName, data}));
    }

    /** A script module: each call is handed to the script side. */
    @SuppressWarnings("unchecked")
    public <T> T getJSModule(final Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    jsCalls.add(new JSCall(jsInterface.getSimpleName(), method.getName(), args == null ? new Object[0] : args));
                    return null;
                });
    }

    /** What native code has sent to the script side so far, oldest first. */
    public List<JSCall> getJSCalls() {
        synchronized (jsCalls) {
            return new ArrayList<>(jsCalls);
        }
    }

    /**
     * A script's call of a native module: the module registered under moduleName runs its
     * script-callable method methodName with args (numbers as the script sends them, doubles).
     */
    public Object callNativeModule(String moduleName, String methodName, Object... args) {
        NativeModule module = getNativeModule(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module " + moduleName);
        }
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length
                    && isScriptCallable(module.getClass(), method)) {
                try {
                    return method.invoke(module, args);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("No method " + methodName + " on native module " + moduleName);
    }

    private static boolean isScriptCallable(Class<?> type, Method method) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                if (c.getDeclaredMethod(method.getName(), method.getParameterTypes()).isAnnotationPresent(ReactMethod.class)) {
                    return true;
                }
            } catch (NoSuchMethodException ignored) {
                // not declared on this class
            }
        }
        return false;
    }
}
