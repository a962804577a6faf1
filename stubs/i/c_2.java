/* Stand-in for Retrofit's built-in converters (i.c_2): a marker the client keeps. */
package i;

public class c_2 {
}
