/* Stand-in for OkHttp's response body (f.i0): the type a call's response is declared with. The
 * project's only callback (NoOpCallback) drops the response, so no body is kept. */
package f;

public class i0 {
}
