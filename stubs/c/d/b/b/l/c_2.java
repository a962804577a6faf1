/* Stand-in for the Play services task completion listener (c.d.b.b.l.c_2). */
package c.d.b.b.l;

public interface c_2<T> {

    /** The task completed. */
    void a(g_2<T> task);
}
