package org.simple.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for AndroidEventBus's EventBus (org.simple.eventbus), which no package registry serves.
 * A working tag-based bus: post(event, tag) calls, on the posting thread, every @Subscriber method of
 * the registered objects whose tag is that tag and whose single parameter accepts the event.
 */
public class EventBus {
	private static final EventBus defaultBus = new EventBus();

	/** One registered object and its @Subscriber methods. */
	private static class Registration {
		final Object subscriber;
		final List<Method> methods;

		Registration(Object subscriber, List<Method> methods) {
			this.subscriber = subscriber;
			this.methods = methods;
		}
	}

	private final List<Registration> registrations = new CopyOnWriteArrayList<Registration>();

	public static EventBus getDefault() {
		return defaultBus;
	}

	/** Registers the object's @Subscriber methods (its own and inherited); a second call is ignored. */
	public synchronized void register(Object subscriber) {
		if (subscriber == null || find(subscriber) != null) {
			return;
		}
		List<Method> methods = new ArrayList<Method>();
		for (Class<?> type = subscriber.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
			for (Method method : type.getDeclaredMethods()) {
				if (method.isAnnotationPresent(Subscriber.class) && method.getParameterTypes().length == 1
						&& !method.isBridge()) {
					method.setAccessible(true);
					methods.add(method);
				}
			}
		}
		registrations.add(new Registration(subscriber, methods));
	}

	public synchronized void unregister(Object subscriber) {
		Registration registration = find(subscriber);
		if (registration != null) {
			registrations.remove(registration);
		}
	}

	public void post(Object event, String tag) {
		if (event == null || tag == null) {
			return;
		}
		for (Registration registration : registrations) {
			for (Method method : registration.methods) {
				if (tag.equals(method.getAnnotation(Subscriber.class).tag())
						&& method.getParameterTypes()[0].isInstance(event)) {
					invoke(registration.subscriber, method, event);
				}
			}
		}
	}

	private Registration find(Object subscriber) {
		for (Registration registration : registrations) {
			if (registration.subscriber == subscriber) {
				return registration;
			}
		}
		return null;
	}

	private static void invoke(Object subscriber, Method method, Object event) {
		try {
			method.invoke(subscriber, event);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		}
	}
}
