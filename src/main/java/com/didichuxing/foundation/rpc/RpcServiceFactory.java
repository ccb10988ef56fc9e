/*
 * Turns annotated service interfaces into dynamic proxies. Each proxy call is parsed into an
 * HttpRpcRequest, sent through a client built just for that call, and decoded into the method's
 * result type. Clients are found through SPI-registered factories, with the built-in http/https
 * factory as the fallback, and global SPI interceptors are added before the settings of each
 * method. @Timeout, @Interception and @Retry are read from the method, or else from the interface.
 * Asynchronous calls run on a shared cached thread pool and can post results through a main-thread
 * handler.
 */
package com.didichuxing.foundation.rpc;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.didichuxing.foundation.io.Deserializer;
import com.didichuxing.foundation.io.Serializer;
import com.didichuxing.foundation.io.Streams;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.http.MultipartSerializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClientFactory;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Retry;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.Timeout;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements {@link RpcService} interfaces as HTTP calls and hands out clients by URL scheme.
 * <p>
 * A service method names its request with @Post (else it is a GET) and @Path (appended to the
 * base URL); {@code @QueryParameter} values go to the query string and {@code @BodyParameter}
 * values into the body written by the @Serialization serializer (a form when none is named). A
 * parameter with an empty name and a Map value adds all its entries; an empty string under it is
 * skipped; any other empty-named body value is the whole body. A last {@link RpcService.Callback} parameter makes the call
 * asynchronous (the method returns null): the reply read by the @Deserialization deserializer goes
 * to onSuccess, I/O errors and non-2xx replies to onFailure, on the thread named by the callback's
 * @TargetThread (main by default). Without a callback the call runs on the calling thread and
 * returns the deserialized reply.
 */
public class RpcServiceFactory {

    /**
     * Created at class load from the main looper, so callbacks marked MAIN run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Shared by all factories. The cached pool adds a thread for each concurrent async call and
     * reuses idle threads.
     */
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();

    private final Context mContext;

    public RpcServiceFactory(Context context) {
        // Keeps the application context when there is one rather than a shorter-lived context; a
        // null context stays null.
        mContext = context == null ? null : (context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * A new client for the scheme ("http", "https"), carrying the interceptors registered as SPI
     * providers of {@link RpcInterceptor}; null for an unknown scheme.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends RpcClient> T getRpcClient(String scheme) {
        // The first SPI factory that lists the scheme wins. The built-in factory is used only when
        // no SPI factory does. Scheme names are compared exactly, case included.
        RpcClientFactory factory = null;
        for (RpcClientFactory f : ServiceLoader.load(RpcClientFactory.class)) {
            if (Arrays.asList(f.getSchemes()).contains(scheme)) {
                factory = f;
                break;
            }
        }
        if (factory == null) {
            HttpRpcClientFactory http = new HttpRpcClientFactory();
            if (!Arrays.asList(http.getSchemes()).contains(scheme)) {
                return null;
            }
            factory = http;
        }
        // Interceptors are added to a copy made by newBuilder(). When no provider exists, the
        // original client is returned without a rebuild.
        RpcClient client = factory.newRpcClient(mContext);
        RpcClient.Builder builder = client.newBuilder();
        boolean added = false;
        for (RpcInterceptor interceptor : ServiceLoader.load(RpcInterceptor.class)) {
            builder.addInterceptor(interceptor);
            added = true;
        }
        return (T) (added ? builder.build() : client);
    }

    @SuppressWarnings("unchecked")
    public <T extends RpcService> T newRpcService(final Class<T> service, final String baseUrl) {
        // Every call to an interface method goes through the handler below. The proxy keeps no
        // state besides the captured interface and base URL.
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Object methods are answered locally, without any network call: equals
                        // compares identity, hashCode is the identity hash, and toString gives the
                        // interface name, "@" and the base URL.
                        if (method.getDeclaringClass() == Object.class) {
                            switch (method.getName()) {
                                case "equals":
                                    return proxy == args[0];
                                case "hashCode":
                                    return System.identityHashCode(proxy);
                                default:
                                    return service.getName() + "@" + baseUrl;
                            }
                        }
                        return call(service, baseUrl, method, args == null ? new Object[0] : args);
                    }
                });
    }

    /**
     * Runs in four stages: it sorts the arguments into query, body and callback; builds the
     * request; derives a client with this method's timeouts, interceptors and retries; then either
     * runs the call now or hands the work to WORKER.
     */
    private Object call(Class<?> service, String baseUrl, Method method, Object[] args) throws Exception {
        Annotation[][] paramAnnotations = method.getParameterAnnotations();
        Type[] paramTypes = method.getGenericParameterTypes();
        // LinkedHashMap keeps the order of the parameters, so query and form fields appear in
        // declaration order. A repeated name keeps its first position but takes its last value.
        Map<String, Object> query = new LinkedHashMap<String, Object>();
        Map<String, Object> bodyMap = new LinkedHashMap<String, Object>();
        Object wholeBody = null;
        RpcService.Callback<Object> callback = null;
        TargetThread target = null;
        Type resultType = method.getGenericReturnType();
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            // Only the last argument can be the callback. A Callback in an earlier position is
            // treated like any other annotated argument.
            if (arg instanceof RpcService.Callback && i == args.length - 1) {
                callback = (RpcService.Callback<Object>) arg;
                resultType = callbackType(paramTypes[i], arg);
                for (Annotation a : paramAnnotations[i]) {
                    if (a instanceof TargetThread) {
                        target = (TargetThread) a;
                    }
                }
                continue;
            }
            for (Annotation a : paramAnnotations[i]) {
                if (a instanceof QueryParameter) {
                    put(query, ((QueryParameter) a).value(), arg);
                } else if (a instanceof BodyParameter) {
                    String name = ((BodyParameter) a).value();
                    if (name.isEmpty() && "".equals(arg)) {
                        // an empty string under the empty name carries nothing; the named parts stay the body
                        continue;
                    }
                    // An empty-named Map merges its entries into bodyMap. An empty-named value
                    // that is not a Map becomes wholeBody, and a later one replaces an earlier
                    // one.
                    if (name.isEmpty() && !(arg instanceof Map)) {
                        wholeBody = arg;
                    } else {
                        put(bodyMap, name, arg);
                    }
                }
            }
        }

        String url = url(baseUrl, method.getAnnotation(Path.class), query);
        Post post = method.getAnnotation(Post.class);
        HttpRpcRequest.Builder rb = new HttpRpcRequest.Builder().setUrl(url);
        if (post != null) {
            // When a whole-body value is present, it replaces every named body part. Otherwise the
            // map is serialized, even when it is empty.
            rb.setMethod(HttpMethod.POST, body(method, post.contentType(), wholeBody != null ? wholeBody : bodyMap));
        } else {
            // GET requests carry no entity, so any body parameters collected above are dropped.
            rb.setMethod(HttpMethod.GET, null);
        }
        final HttpRpcRequest request = rb.build();

        // A URL in which Uri finds no scheme, such as "api/x", is looked up as http.
        HttpRpcClient.Builder cb = ((HttpRpcClient) getRpcClient(Uri.parse(url).getScheme() == null
                ? "http" : Uri.parse(url).getScheme())).newBuilder();
        // A method-level annotation wins over the interface's, and the two are never merged. A
        // method @Timeout that sets only readTimeout therefore ignores the interface's
        // connectTimeout.
        Timeout timeout = annotation(service, method, Timeout.class);
        if (timeout != null) {
            // A value of zero or below keeps the client's existing setting.
            if (timeout.connectTimeout() > 0) {
                cb.setConnectTimeout(timeout.connectTimeout());
            }
            if (timeout.readTimeout() > 0) {
                cb.setReadTimeout(timeout.readTimeout());
            }
            if (timeout.writeTimeout() > 0) {
                cb.setWriteTimeout(timeout.writeTimeout());
            }
        }
        Interception interception = annotation(service, method, Interception.class);
        if (interception != null) {
            for (Class<? extends RpcInterceptor> c : interception.value()) {
                // A new instance is made for each call through the no-argument constructor. These
                // interceptors are added after the SPI-registered ones.
                cb.addInterceptor((RpcInterceptor<HttpRpcRequest, HttpRpcResponse>) c.getDeclaredConstructor().newInstance());
            }
        }
        final HttpRpcClient client = cb.build();
        Retry retry = annotation(service, method, Retry.class);
        // A negative count is clamped to 0. For example, @Retry(2) allows up to three attempts.
        final int retries = retry == null ? 0 : Math.max(0, retry.value());
        // Unlike the annotations above, this one is read from the method only. Without it, the
        // call returns null.
        final Deserialization deserialization = method.getAnnotation(Deserialization.class);
        final Type type = resultType;

        if (callback == null) {
            // On the synchronous path, the network call and deserialization run on the caller's
            // thread. Checked exceptions that the interface method does not declare reach the
            // caller wrapped in UndeclaredThrowableException by the proxy.
            return read(deserialization, type, execute(client, request, retries));
        }
        // Without @TargetThread, or with MAIN, results are posted to the main thread. Any other
        // ThreadType runs the callback on the worker thread.
        final boolean onMain = target == null || target.value() == ThreadType.MAIN;
        final RpcService.Callback<Object> cbk = callback;
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    result = read(deserialization, type, execute(client, request, retries));
                } catch (final Exception e) {
                    deliver(onMain, new Runnable() {
                        @Override
                        public void run() {
                            cbk.onFailure(e instanceof IOException ? (IOException) e : new IOException(e));
                        }
                    });
                    // Returning here keeps a failed call from also reaching onSuccess.
                    return;
                }
                final Object value = result;
                deliver(onMain, new Runnable() {
                    @Override
                    public void run() {
                        cbk.onSuccess(value);
                    }
                });
            }
        });
        // The async path returns null at once, so a primitive return type on such a method makes
        // the proxy throw NullPointerException.
        return null;
    }

    /**
     * An empty name spreads a Map's entries under String.valueOf(key) and ignores any other value.
     * A non-empty name stores the value as it is, nulls included.
     */
    private static void put(Map<String, Object> map, String name, Object value) {
        if (name.isEmpty()) {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    map.put(String.valueOf(e.getKey()), e.getValue());
                }
            }
        } else {
            map.put(name, value);
        }
    }

    private static String url(String baseUrl, Path path, Map<String, Object> query) throws IOException {
        String url = baseUrl == null ? "" : baseUrl;
        if (path != null) {
            String p = path.value();
            if (p.startsWith("http://") || p.startsWith("https://")) {
                url = p;
            } else if (url.endsWith("/") && p.startsWith("/")) {
                url = url + p.substring(1);
            } else if (!url.isEmpty() && !url.endsWith("/") && !p.isEmpty() && !p.startsWith("/")) {
                url = url + "/" + p;
            } else {
                url = url + p;
            }
        }
        // Null values are skipped. Other values go through String.valueOf and Uri encoding and are
        // added after any query already in the path.
        if (!query.isEmpty()) {
            Uri.Builder ub = Uri.parse(url).buildUpon();
            for (Map.Entry<String, Object> e : query.entrySet()) {
                if (e.getValue() != null) {
                    ub.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            url = ub.build().toString();
        }
        return url;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static HttpEntity body(Method method, String declaredType, Object body) throws Exception {
        // Without @Serialization, a FormSerializer writes the body; otherwise the named class is
        // created through its no-argument constructor.
        Serialization serialization = method.getAnnotation(Serialization.class);
        Serializer serializer = serialization == null ? new FormSerializer()
                : serialization.value().getDeclaredConstructor().newInstance();
        byte[] bytes = Streams.readFully(serializer.serialize(body));
        String contentType = declaredType;
        // A multipart serializer supplies its own type when none was declared, or when the
        // declared multipart type has no boundary. For example, a bare "multipart/form-data" is
        // replaced, while "multipart/form-data; boundary=x" is kept as declared.
        if (serializer instanceof MultipartSerializer
                && (contentType.isEmpty() || (contentType.startsWith("multipart/") && !contentType.contains("boundary")))) {
            contentType = ((MultipartSerializer) serializer).getContentType();
        } else if (contentType.isEmpty()) {
            // The fallback type is guessed from the serializer's simple class name. A name
            // containing Form gives urlencoded, Gson or Json gives JSON, and anything else gives
            // octet-stream. A declared type skips this step.
            String name = serializer.getClass().getSimpleName();
            if (name.contains("Form")) {
                contentType = "application/x-www-form-urlencoded; charset=utf-8";
            } else if (name.contains("Gson") || name.contains("Json")) {
                contentType = "application/json; charset=utf-8";
            } else {
                contentType = "application/octet-stream";
            }
        }
        return HttpBody.newInstance(MimeType.parse(contentType), bytes);
    }

    /**
     * Tries retries + 1 times in a row with no delay. A non-2xx reply becomes an IOException, so
     * it is retried like a network failure. The last error is rethrown.
     */
    private static HttpRpcResponse execute(HttpRpcClient client, HttpRpcRequest request, int retries) throws IOException {
        IOException last = null;
        for (int i = 0; i <= retries; i++) {
            try {
                HttpRpcResponse response = client.newRpc(request).execute();
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.getStatus() + " " + response.getReason());
                }
                return response;
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object read(Deserialization deserialization, Type type, HttpRpcResponse response) throws Exception {
        HttpEntity entity = response.getEntity();
        // A missing deserializer, a missing body or a void result type all return null without
        // reading the entity.
        if (deserialization == null || entity == null || type == void.class || type == Void.class) {
            return null;
        }
        Class<? extends Deserializer> clazz = deserialization.value();
        Deserializer deserializer;
        try {
            // Prefers a constructor that takes the target Type, so generic results such as
            // List<User> keep their element type. Otherwise it falls back to the no-argument
            // constructor.
            deserializer = clazz.getDeclaredConstructor(Type.class).newInstance(type);
        } catch (NoSuchMethodException e) {
            deserializer = clazz.getDeclaredConstructor().newInstance();
        }
        return deserializer.deserialize(entity.getContent());
    }

    /**
     * T of RpcService.Callback as the callback parameter's type binds it (through its superclasses'
     * type arguments), else as the callback object's class does.
     */
    private static Type callbackType(Type declared, Object callback) {
        // The declared parameter type is tried first. If it gives a raw type or a type variable,
        // the runtime class is used instead, e.g. an anonymous new Callback<User>(){} yields User.
        Type t = callbackArgument(declared, java.util.Collections.<java.lang.reflect.TypeVariable<?>, Type>emptyMap());
        if (t == null || t instanceof java.lang.reflect.TypeVariable) {
            t = callbackArgument(callback.getClass(), java.util.Collections.<java.lang.reflect.TypeVariable<?>, Type>emptyMap());
        }
        return t == null || t instanceof java.lang.reflect.TypeVariable ? Object.class : t;
    }

    /**
     * Walks the interfaces, then the superclass, carrying the type arguments bound so far. The
     * outer map replaces a type variable that a subclass has bound. For example, with class A
     * extends B<String> where B<T> implements Callback<T>, T resolves to String.
     */
    private static Type callbackArgument(Type type, java.util.Map<java.lang.reflect.TypeVariable<?>, Type> outer) {
        Class<?> raw;
        java.util.Map<java.lang.reflect.TypeVariable<?>, Type> bound = new java.util.HashMap<>();
        if (type instanceof ParameterizedType) {
            raw = (Class<?>) ((ParameterizedType) type).getRawType();
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            java.lang.reflect.TypeVariable<?>[] vars = raw.getTypeParameters();
            for (int i = 0; i < vars.length && i < args.length; i++) {
                Type arg = args[i];
                bound.put(vars[i], arg instanceof java.lang.reflect.TypeVariable && outer.containsKey(arg) ? outer.get(arg) : arg);
            }
        } else if (type instanceof Class) {
            raw = (Class<?>) type;
        } else {
            return null;
        }
        // Once Callback itself is reached, the binding of its first type variable is the answer,
        // or null if this path gave it none.
        if (raw == RpcService.Callback.class) {
            return bound.get(raw.getTypeParameters()[0]);
        }
        for (Type itf : raw.getGenericInterfaces()) {
            Type arg = callbackArgument(itf, bound);
            if (arg != null) {
                return arg;
            }
        }
        return raw.getGenericSuperclass() != null ? callbackArgument(raw.getGenericSuperclass(), bound) : null;
    }

    private static <A extends Annotation> A annotation(Class<?> service, Method method, Class<A> type) {
        A a = method.getAnnotation(type);
        return a != null ? a : service.getAnnotation(type);
    }

    /**
     * Delivery off the main thread runs inline on the worker thread that made the call.
     */
    private static void deliver(boolean onMain, Runnable r) {
        if (onMain) {
            MAIN.post(r);
        } else {
            r.run();
        }
    }
}
