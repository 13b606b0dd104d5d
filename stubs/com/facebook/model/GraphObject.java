/*
 * Stand-in for the Facebook SDK's graph object, a sign-in service not rebuilt here: a view of a map
 * of values whose getters read them by name (getName() reads "name").
 */
package com.facebook.model;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

public interface GraphObject {

	<T extends GraphObject> T cast(Class<T> graphObjectClass);

	final class Factory {

		public static <T extends GraphObject> T create(final Map<String, Object> values, Class<T> type) {
			return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
				@Override
				@SuppressWarnings("unchecked")
				public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
					String name = method.getName();
					if (name.equals("cast")) {
						return create(values, (Class<GraphObject>) args[0]);
					}
					if (method.getDeclaringClass() == Object.class) {
						return method.invoke(values, args);
					}
					// Keys stay camel case ("firstName"), unlike the SDK's "first_name".
					return values.get(Character.toLowerCase(name.charAt(3)) + name.substring(4));
				}
			}));
		}
	}
}
