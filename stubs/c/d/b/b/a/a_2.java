/* Stand-in for the Play services ads error (c.d.b.b.a.a_2): what went wrong. */
package c.d.b.b.a;

public class a_2 {
    public final String message;

    public a_2(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
