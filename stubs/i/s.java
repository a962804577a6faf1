/* Stand-in for Retrofit's Optional converter factory (i.s): a marker the client keeps. */
package i;

public class s {

    /** The shared instance. */
    public static final s a = new s();
}
