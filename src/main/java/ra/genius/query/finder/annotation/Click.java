/*
 * Runtime-visible mark on a handler method taking one View, wired by GQuery to the view with this
 * id.
 */
package ra.genius.query.finder.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Click {
    public int value();
}
