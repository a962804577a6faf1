/* Stand-in for androidx's AppCompatActivity (b.b.c.j): a fragment activity (b.n.b.o). */
package b.b.c;

public class j extends b.n.b.o {
}
