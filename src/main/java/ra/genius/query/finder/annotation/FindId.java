/*
 * Runtime-visible field mark: GQuery fills the field with the view whose id is given by value.
 */
package ra.genius.query.finder.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FindId {
    public int value();
}
