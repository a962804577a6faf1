/* Stand-in for Retrofit's client (i.b0): turns an annotated interface into GET requests sent through okhttp. */
package i;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class b0 {

    public final f.z client;
    public final f.v baseUrl;
    /** Where callbacks run; null runs them on okhttp's thread. */
    public final Executor callbackExecutor;

    /** The factories and validateEagerly are taken as ApiClient passes them; responses are dropped unconverted. */
    public b0(f.z client, f.v baseUrl, List converterFactories, List<e_2.a_2> adapterFactories,
              Executor callbackExecutor, boolean validateEagerly) {
        this.client = client;
        this.baseUrl = baseUrl;
        this.callbackExecutor = callbackExecutor;
    }

    /**
     * Implements service: each method call builds a GET of the method's i.h0.f_2 path, resolved against
     * the base URL, with each non-null i.h0.i_2 argument as a query parameter, and returns it unsent.
     */
    @SuppressWarnings("unchecked")
    public <T> T b(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                HttpUrl.Builder url = baseUrl.a.resolve(method.getAnnotation(i.h0.f_2.class).value()).newBuilder();
                Annotation[][] parameters = method.getParameterAnnotations();
                for (int k = 0; k < parameters.length; k++) {
                    for (Annotation annotation : parameters[k]) {
                        if (annotation instanceof i.h0.i_2 && args[k] != null) {
                            url.addQueryParameter(((i.h0.i_2) annotation).value(), String.valueOf(args[k]));
                        }
                    }
                }
                Request request = new Request.Builder().url(url.build()).build();
                return new d_2<>(client.a.newCall(request), callbackExecutor);
            }
        });
    }
}
