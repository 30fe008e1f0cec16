// Stand-in for the VVC engine SDK's keep marker (com.dordeno.engine.component.vvc.vvcsdk.keep, not
// rebuilt): marks classes the SDK's shrinker keeps.
package com.dordeno.engine.component.vvc.vvcsdk.keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR})
public @interface Keep {
}
