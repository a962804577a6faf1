/* Stand-in for Retrofit's Response (i.z): the status code and body of an HTTP response. */
package i;

public class z<T> {

    /** The HTTP status code. */
    public final int a;
    /** The body. */
    public final T b;

    z(int code, T body) {
        a = code;
        b = body;
    }
}
