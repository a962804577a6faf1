/* Stand-in for the Firebase Auth user (c.d.d.l.f_2). */
package c.d.d.l;

public class f_2 {

    public final String uid;

    public f_2(String uid) {
        this.uid = uid;
    }

    /** The user's id. */
    public String V() {
        return uid;
    }
}
