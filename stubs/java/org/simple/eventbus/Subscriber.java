// Stand-in for AndroidEventBus 1.0.5 (org.simple.eventbus.Subscriber), not served: only the members this
// app uses. Subscribers are always called on the main thread.
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {

    /**
     * There is no mode() here, unlike the library's annotation, so every subscriber runs on the
     * main thread.
     */
    String tag() default "default_tag";
}
