package com.obnefen.zhcrm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a field to the view with this id once the layout is set. click, itemClick and key name a
 * method of the same object: click(View), itemClick(AdapterView, View, int, long) and
 * key(View, int, KeyEvent) returning boolean.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
	int id();

	/**
	 * The default empty string means no listener of that kind is set.
	 */
	String click() default "";

	/**
	 * Only valid on a view that is an AdapterView.
	 */
	String itemClick() default "";

	String key() default "";
}
