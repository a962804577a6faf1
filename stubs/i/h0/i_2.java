/* Stand-in for Retrofit's Query annotation (i.h0.i_2): names the query parameter an argument fills. */
package i.h0;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface i_2 {
    /** The query parameter name. */
    String value();
}
