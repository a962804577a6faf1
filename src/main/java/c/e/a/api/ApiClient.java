/*
 * Builds one b0 instance from a base URL and stores it in the static field retrofit, which each
 * later ApiClient construction replaces. It sets three timeouts on the client builder, checks the
 * base URL, and puts together an adapter list and a converter list with a Gson-based factory among
 * them.
 */
package c.e.a.api;

import com.google.gson.Gson;

import f.v;
import f.z;

import i.b0;
import i.g_2;
import i.s;
import i.w;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;

public class ApiClient {

    public static b0 retrofit = null;

    public ApiClient(String base_url) {
        w callAdapter = w.c;
        List factories = new ArrayList<>();
        List<i.e_2.a_2> extraAdapterFactories = new ArrayList<>();
        z.b_2 builder = new z.b_2();

        // 40, 40 and 10 seconds; each is checked by Util.checkDuration before it is stored.
        int CONNECT_TIMEOUT = 40;
        int WRITE_TIMEOUT = 40;
        int READ_TIMEOUT = 10;

        TimeUnit unit = TimeUnit.SECONDS;
        builder.v = Util.checkDuration("timeout", CONNECT_TIMEOUT, unit);
        builder.w = Util.checkDuration("timeout", WRITE_TIMEOUT, unit);
        builder.u = Util.checkDuration("timeout", READ_TIMEOUT, unit);

        // the client keeps the platform's default certificate validation
        z client = new z(builder);

        // A null base URL falls back to a fixed default.
        String tempBaseUrl = base_url != null ? base_url : "https://service.example";

        v.a_2 urlBuilder = new v.a_2();
        urlBuilder.c(null, tempBaseUrl);
        v parsed = urlBuilder.a();
        // The URL is rejected unless the last entry of f_3 is empty; retrofit then keeps whatever
        // value it had.
        if (!"".equals(parsed.f_3.get(parsed.f_3.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + parsed);
        } else {
            Gson gson = new Gson();

            //Set converter factory
            factories.add(new i.g0.a.a_2(gson));

            Executor callbackExecutor = callAdapter.a();
            List<i.e_2.a_2> adapterFactories = new ArrayList<>(extraAdapterFactories);
            i.i_2 defaultAdapterFactory = new i.i_2(callbackExecutor);
            // Extra factories come first, then g_2.a and the default one when callAdapter.a is
            // true, else the default alone.
            adapterFactories.addAll(callAdapter.a
                    ? java.util.Arrays.asList(new i.e_2.a_2[]{g_2.a, defaultAdapterFactory})
                    : Collections.singletonList(defaultAdapterFactory));
            // Sized exactly for i.c_2 first, then the Gson factory, then s.a only when
            // callAdapter.a is true.
            List converterFactories = new ArrayList<>(factories.size() + 1 + (callAdapter.a ? 1 : 0));
            converterFactories.add(new i.c_2());
            converterFactories.addAll(factories);
            converterFactories.addAll(callAdapter.a ? Collections.singletonList(s.a) : Collections.emptyList());

            retrofit = new b0(client, parsed, Collections.unmodifiableList(converterFactories), Collections.unmodifiableList(adapterFactories), callbackExecutor, false);
        }

    }
}
