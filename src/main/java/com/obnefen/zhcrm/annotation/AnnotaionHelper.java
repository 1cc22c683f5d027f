package com.obnefen.zhcrm.annotation;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Binds the @InjectView, @InjectMultiViews and @InjectInstance fields of an activity, fragment or
 * view holder to the views of its layout, and the handlers they name to those views. The fields
 * of the android classes above the object are not looked at.
 */
public class AnnotaionHelper {

	private static AnnotaionHelper instance;

	/**
	 * synchronized so that two first callers cannot each create an instance. The helper keeps no
	 * state per target, so one instance serves all.
	 */
	public static synchronized AnnotaionHelper getInstance() {
		if (instance == null) {
			instance = new AnnotaionHelper();
		}
		return instance;
	}

	public void injectAll(Activity activity) {
		injectAll(activity, activity.getWindow().getDecorView());
	}

	/**
	 * Views are looked up under root; handlers are methods of target.
	 */
	public void injectAll(Object target, View root) {
		// Walks up the class chain so that fields declared in the app's own base classes are bound
		// too. It stops at the first android.* class, or after Object.
		for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Needed for private fields. It is set on every declared field, annotated or not.
				field.setAccessible(true);
				InjectView injectView = field.getAnnotation(InjectView.class);
				if (injectView != null) {
					// findViewById may return null. The field is then set to null and setListeners
					// adds no listener.
					View view = bind(target, field, root.findViewById(injectView.id()));
					setListeners(target, view, injectView.click(), injectView.itemClick(), injectView.key());
				}
				InjectMultiViews group = field.getAnnotation(InjectMultiViews.class);
				if (group != null) {
					// The field's position in fields picks its id. A name missing from fields
					// gives -1, and ids[-1] throws ArrayIndexOutOfBoundsException. ids must be at
					// least as long as fields.
					int i = Arrays.asList(group.fields()).indexOf(field.getName());
					View view = bind(target, field, root.findViewById(group.ids()[i]));
					setListeners(target, view, group.click(), "", "");
				}
				// An already set value is kept, so a field given an initializer or set before
				// injection is left alone.
				if (field.isAnnotationPresent(InjectInstance.class)) {
					newInstance(target, field);
				}
			}
		}
	}

	private View bind(Object target, Field field, View view) {
		try {
			field.set(target, view);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return view;
	}

	private void newInstance(Object target, Field field) {
		try {
			if (field.get(target) == null) {
				// Class.newInstance needs an accessible no-argument constructor. Any failure
				// becomes an IllegalStateException that names the field.
				field.set(target, field.getType().newInstance());
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot create " + field, e);
		}
	}

	private void setListeners(final Object target, View view, String click, String itemClick, String key) {
		if (view == null) {
			return;
		}
		// Handlers are looked up while binding, so a misspelled name fails at injection and not at
		// the first click.
		if (click.length() > 0) {
			final Method method = findMethod(target, click, View.class);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					invoke(target, method, v);
				}
			});
		}
		if (itemClick.length() > 0) {
			// The view must be an AdapterView, or the cast below throws ClassCastException.
			final Method method = findMethod(target, itemClick, AdapterView.class, View.class, int.class, long.class);
			((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					invoke(target, method, parent, v, position, id);
				}
			});
		}
		if (key.length() > 0) {
			final Method method = findMethod(target, key, View.class, int.class, KeyEvent.class);
			view.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// The key handler must return boolean. A null return fails unboxing with a
					// NullPointerException.
					return (Boolean) invoke(target, method, v, keyCode, event);
				}
			});
		}
	}

	private Method findMethod(Object target, String name, Class<?>... types) {
		// Unlike the field walk, this search also covers android classes and Object. The lowest
		// declaration in the chain wins.
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod(name, types);
				method.setAccessible(true);
				return method;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		throw new IllegalStateException("no method " + name + " in " + target.getClass().getName());
	}

	private Object invoke(Object target, Method method, Object... args) {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			// An unchecked exception from the handler is rethrown as is. A checked one is wrapped
			// in a RuntimeException.
			throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
