package com.obnefen.zhcrm.app;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bus.callback.ValueCallback;
import rx.functions.Action1;

/**
 * The application's keyed callback bus: a value posted under a key is handed, on the main thread,
 * to every callback registered under that key. Callbacks stay registered.
 */
public class ConfigManager {

	private final Map<String, List<Object>> callbacks = new HashMap<String, List<Object>>();
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread posts.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void register(String key, Action1 callback) {
		add(key, callback);
	}

	public void register(String key, ValueCallback callback) {
		add(key, callback);
	}

	public void post(String key, Object value) {
		postDelayed(key, value, 0);
	}

	public void put(String key, Object value) {
		// Same as post. The value is not stored, so a callback registered later never receives it.
		postDelayed(key, value, 0);
	}

	public void postDelayed(final String key, final Object value, long delayMillis) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				deliver(key, value);
			}
		}, delayMillis);
	}

	/**
	 * The same callback added twice is called twice for each value.
	 */
	private synchronized void add(String key, Object callback) {
		List<Object> list = callbacks.get(key);
		if (list == null) {
			list = new ArrayList<Object>();
			callbacks.put(key, list);
		}
		list.add(callback);
	}

	private void deliver(String key, Object value) {
		List<Object> list;
		synchronized (this) {
			// Copied under the lock so that a callback can register others without a
			// ConcurrentModificationException. Callbacks added during delivery miss this value.
			list = callbacks.containsKey(key) ? new ArrayList<Object>(callbacks.get(key)) : new ArrayList<Object>();
		}
		for (Object callback : list) {
			// Anything that is not a ValueCallback is taken as an Action1, the only other type
			// register accepts.
			if (callback instanceof ValueCallback) {
				((ValueCallback) callback).onResult(value);
			} else {
				((Action1) callback).call(value);
			}
		}
	}
}
