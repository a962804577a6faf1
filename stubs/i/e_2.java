/* Stand-in for Retrofit's CallAdapter (i.e_2) and its Factory (i.e_2.a_2): marker types the client keeps. */
package i;

public interface e_2 {

    abstract class a_2 {
    }
}
