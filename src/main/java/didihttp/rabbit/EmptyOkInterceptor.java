package didihttp.rabbit;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** An okhttp interceptor that changes nothing: the request goes on as it is. */
public class EmptyOkInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
