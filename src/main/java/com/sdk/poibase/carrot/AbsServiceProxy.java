/*
 * Wraps Retrofit asynchronous calls and turns their outcomes into RpcService.Callback onSuccess or
 * onFailure calls in three modes: a single call, two calls run at once, and two calls run one
 * after the other. In the single mode a null response or null body becomes an IOException. In the
 * concurrent mode, one-slot arrays shared by both Retrofit callbacks record each path's state (0
 * none, 1 good, 2 bad) and result. dispatchConcurrentResult then decides whether enough is known
 * to answer, and a finished flag stops later results from answering again. In the chained mode the
 * second call is enqueued only after the first returns a business error.
 */
package com.sdk.poibase.carrot;

import com.didichuxing.foundation.rpc.RpcService;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.model.HttpResultBase;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 服务代理共享的请求方法
 */
public abstract class AbsServiceProxy {

    /**
     * Same as enqueueWithFailure with no failure hook, so only callback hears about errors.
     */
    public <T> void enqueue(Call<T> call, RpcService.Callback<T> callback) {
        enqueueWithFailure(call, callback, null);
    }

    /**
     * The onFailure hook runs before callback on a transport failure, and on an exception thrown
     * while handling a response. A null response or null body reaches callback.onFailure without
     * the hook.
     */
    public <T> void enqueueWithFailure(Call<T> call, final RpcService.Callback<T> callback,
                                       final Function0<Unit> onFailure) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // With a null callback the response is ignored entirely and the hook does not run
                // either.
                if (callback != null) {
                    // Exceptions thrown by callback.onSuccess are caught here too, so the callback
                    // then also gets onFailure carrying that exception's message.
                    try {
                        if (response == null) {
                            callback.onFailure(new IOException("response is null"));
                            return;
                        }
                        T result = response.body();
                        if (result == null) {
                            callback.onFailure(new IOException("body is null"));
                        } else {
                            callback.onSuccess(result);
                        }
                    } catch (Exception e) {
                        PoiBaseLog.log("AbsServiceProxy", "exception msg: " + e.getMessage());
                        if (onFailure != null) {
                            onFailure.invoke();
                        }
                        callback.onFailure(new IOException(e.getMessage()));
                    }
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Unlike onResponse, the hook runs here even when callback is null.
                if (onFailure != null) {
                    onFailure.invoke();
                }
                if (callback != null) {
                    // The throwable becomes the cause of the IOException rather than only its
                    // message.
                    callback.onFailure(new IOException(t));
                }
            }
        });
    }

    /**
     * 去除键为空的参数，并把空值替换为空字符串
     */
    public void sanitizeParams(Map<String, Object> param) {
        // Removal goes through the iterator so the map can change during the walk without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<String, Object>> iterator = param.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> obj = iterator.next();
            if (obj.getKey() == null) {
                iterator.remove();
            }
            // Example: a map holding "city" mapped to null ends up holding "city" mapped to an
            // empty string.
            if (obj.getValue() == null) {
                obj.setValue("");
            }
        }
    }

    /**
     * 并发结果处理逻辑：
     *
     * r1      r2       结果
     * 1        X        1
     * 2        1        2
     * 2        2        报错
     */
    public <T> boolean dispatchConcurrentResult(T result1, T result2,
                                           int errno1, int errno2,
                                           RpcService.Callback<T> callback) {
        // The first path wins as soon as it is good, even while the second is still 0. Traces:
        // (1,0) gives success with result1; (2,0) returns false and waits; (2,1) gives success
        // with result2; (0,1) returns false because the first may still succeed; (2,2) gives
        // failure. A true return means callback was called; callback is used without a null check,
        // so it must not be null.
        if (errno1 == 1) {
            PoiBaseLog.log("AbsServiceProxy", "并发结果1");
            callback.onSuccess(result1);
            return true;
        } else if (errno2 == 1 && errno1 == 2) {
            PoiBaseLog.log("AbsServiceProxy", "并发结果2");
            callback.onSuccess(result2);
            return true;
        } else if (errno1 == 2 && errno2 == 2) {
            PoiBaseLog.log("AbsServiceProxy", "并发结果3");
            callback.onFailure(new IOException());
            return true;
        }
        return false;
    }

    /**
     * Runs both calls at once and prefers the first path: its result is delivered whenever it is
     * good, and the second path's result only once the first is bad. Each success hook runs as
     * soon as its own path is good, even when the other path's result is the one delivered.
     */
    public <T> void enqueueConcurrent(Call<T> call1, Call<T> call2,
                                         final RpcService.Callback<T> callback,
                                         final Function1<T, Unit> onFirstSuccess,
                                         final Function1<T, Unit> onSecondSuccess,
                                         final Function0<Unit> onFirstFailure,
                                         final Function0<Unit> onSecondFailure) {
        // 并发请求结果
        // 0: 未获得结果
        // 1: 正确结果
        // 2: 错误结果
        final int[] errno1 = {0};
        // One-element arrays act as mutable cells the anonymous callbacks can write, since
        // captured locals must be effectively final.
        final int[] errno2 = {0};

        // Results are held as Object and cast back to T at dispatch, since a generic array of T
        // cannot be created.
        final Object[] result1 = {null};
        final Object[] result2 = {null};
        // Set to true once dispatchConcurrentResult has answered; every later dispatch is then
        // skipped.
        final boolean[] finished = {false};

        call1.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                T t = response.body();

                // Only errno 0 with jwUsDegrade 0 counts as good. A null or non-HttpResultBase
                // body also marks the second path bad unless it already has a good result, so
                // the dispatch below answers at once.
                if (t != null && t instanceof HttpResultBase) {
                    HttpResultBase hr = (HttpResultBase) t;
                    if (hr.errno == 0 && hr.jwUsDegrade == 0) {
                        errno1[0] = 1;
                        if (onFirstSuccess != null) {
                            onFirstSuccess.invoke(t);
                        }
                        // result1 is stored only after onFirstSuccess has run; the dispatch below reads
                        // it.
                        result1[0] = t;
                    } else {
                        // 业务错误
                        errno1[0] = 2;
                    }
                } else {
                    // 业务错误
                    errno1[0] = 2;
                    // data cast error
                    if (errno2[0] != 1) {
                        errno2[0] = 2;
                    }
                }

                if (!finished[0]) {
                    finished[0] = dispatchConcurrentResult((T) result1[0], (T) result2[0], errno1[0], errno2[0], callback);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // The hook runs even if an answer was already delivered by the other path.
                if (onFirstFailure != null) {
                    onFirstFailure.invoke();
                }

                // A transport failure of the first call also marks the second as bad unless it
                // already has a good result. Otherwise the callback gets onFailure now, and
                // finished drops any later second result.
                errno1[0] = 2;
                if (errno2[0] != 1) {
                    errno2[0] = 2;
                }
                if (!finished[0]) {
                    finished[0] = dispatchConcurrentResult((T) result1[0], (T) result2[0], errno1[0], errno2[0], callback);
                }
            }
        });

        call2.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {

                T t = response.body();
                if (t != null) {
                    if (((HttpResultBase) t).errno == 0) {
                        // 注意这里第二路接口没有处理jwUsDegrade字段
                        errno2[0] = 1;
                        if (onSecondSuccess != null) {
                            onSecondSuccess.invoke(t);
                        }
                        result2[0] = t;
                    } else {
                        // 业务错误：
                        errno2[0] = 2;
                    }
                } else {
                    // A null body marks this path bad. If the first path is already bad this
                    // yields onFailure; if it is still pending, the answer waits for it.
                    errno2[0] = 2;
                }

                if (!finished[0]) {
                    // Example: the first path returned a business error earlier (2) and this path
                    // now succeeds (1), so dispatch sees (2,1) and delivers result2.
                    finished[0] = dispatchConcurrentResult((T) result1[0], (T) result2[0], errno1[0], errno2[0], callback);
                }

            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                if (onSecondFailure != null) {
                    onSecondFailure.invoke();
                }
                errno2[0] = 2;

                if (!finished[0]) {
                    // The literal 2 matches the value just stored in errno2.
                    finished[0] = dispatchConcurrentResult((T) result1[0], (T) result2[0], errno1[0], 2, callback);
                }
            }
        });

    }

    /**
     *  请求链接逻辑：
     *
     *  请求一路接口，如果返回业务错误则调用二路接口
     *  一路接口请求失败或返回体无效，直接onFailure
     *  二路接口请求失败，直接onFailure
     *  二路接口请求成功，直接onSuccess
     */
    public <T> void enqueueChained(Call<T> call1, final Call<T> call2,
                                      final RpcService.Callback<T> callback,
                                      final Function1<T, Unit> onFirstSuccess,
                                      final Function1<T, Unit> onSecondSuccess,
                                      final Function0<Unit> onFirstFailure,
                                      final Function0<Unit> onSecondFailure) {
        call1.enqueue(new Callback<T>() {
            @Override
            public void onFailure(Call<T> call1, Throwable throwable) {
                if (onFirstFailure != null) {
                    onFirstFailure.invoke();
                }
                if (callback != null) {
                    callback.onFailure(new IOException(throwable));
                }
            }

            @Override
            public void onResponse(Call<T> call1, Response<T> response) {
                T t = response.body();
                if (t != null && t instanceof HttpResultBase) {
                    HttpResultBase hr = (HttpResultBase) t;
                    // Good only when errno and jwUsDegrade are both 0. Any other HttpResultBase
                    // body falls through to the second call without running onFirstFailure.
                    if (hr.errno == 0 && hr.jwUsDegrade == 0) {
                        if (onFirstSuccess != null) {
                            onFirstSuccess.invoke(t);
                        }
                        if (callback != null) {
                            callback.onSuccess(t);
                        }
                        return;
                    }
                } else {
                    // A null body, or one that is not an HttpResultBase, ends the chain without
                    // running onFirstFailure and without trying call2.
                    if (callback != null) {
                        callback.onFailure(new IOException());
                    }
                    return;
                }

                // 业务错误
                call2.enqueue(new Callback<T>() {
                    @Override
                    public void onFailure(Call<T> call2, Throwable throwable) {
                        // Only onSecondFailure runs here; onFirstFailure is never called after a
                        // business error on the first call.
                        if (onSecondFailure != null) {
                            onSecondFailure.invoke();
                        }

                        if (callback != null) {
                            callback.onFailure(new IOException(throwable));
                        }
                    }

                    @Override
                    public void onResponse(Call<T> call2, Response<T> response) {
                        // A null second body ends the chain with onFailure, so onSecondSuccess
                        // and onSuccess never receive null.
                        T t = response.body();
                        if (t == null) {
                            if (callback != null) {
                                callback.onFailure(new IOException("body is null"));
                            }
                            return;
                        }
                        if (onSecondSuccess != null) {
                            onSecondSuccess.invoke(t);
                        }

                        if (callback != null) {
                            callback.onSuccess(t);
                        }
                    }
                });
            }
        });

    }
}
