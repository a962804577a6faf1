/* Stand-in for the Firebase Realtime Database push-key generator state (c.d.d.o.w.c1.i_2): the
 * random source, the last key's time in ms and its 12 random base-64 digits. */
package c.d.d.o.w.c1;

import java.util.Random;

public class i_2 {

    public static Random a = new Random();
    public static long b;
    public static int[] c = new int[12];
}
