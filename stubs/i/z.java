/* Stand-in for Retrofit's Response (i.z): what a call hands its callback when an HTTP response
 * arrives. The project's only callback (NoOpCallback) drops it, so it carries nothing. */
package i;

public class z<T> {
}
