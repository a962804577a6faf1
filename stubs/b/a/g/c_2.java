/*
 * Stand-in for the androidx activity class b.a.g.c_2, which only appears as the type of an
 * argument that AuthHolder's constructor takes and does not use.
 */
package b.a.g;

public class c_2 {
}
