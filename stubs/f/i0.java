/* Stand-in for OkHttp's response body (f.i0): the raw bytes of a response. */
package f;

public class i0 {

    /** The body bytes, read in full before the response was closed. */
    public final byte[] a;

    public i0(byte[] bytes) {
        a = bytes;
    }
}
