/* Stand-in for Retrofit's Callback (i.f_2): receives the outcome of an asynchronous call. */
package i;

public interface f_2<T> {
    /** Called with the HTTP response, whatever its status code. */
    void a(d_2<T> call, z<T> response);

    /** Called when the request could not be sent or its response not read. */
    void b(d_2<T> call, Throwable t);
}
