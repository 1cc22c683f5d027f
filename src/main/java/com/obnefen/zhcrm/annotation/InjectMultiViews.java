package com.obnefen.zhcrm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One group of views bound at once: the field named fields[i] gets the view with id ids[i], and
 * click, when given, names the click(View) method set on each of them. The same annotation is
 * repeated on every field of the group; index numbers the group.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectMultiViews {
	/**
	 * Parallel to fields: ids[i] belongs to fields[i].
	 */
	int[] ids();

	String[] fields();

	int index() default 0;

	/**
	 * Empty means no click handler. Otherwise it names a method taking one View.
	 */
	String click() default "";
}
