/* Stand-in for Retrofit's GET annotation (i.h0.f_2): the path of a GET request. */
package i.h0;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface f_2 {
    /** The path, resolved against the client's base URL. */
    String value();
}
