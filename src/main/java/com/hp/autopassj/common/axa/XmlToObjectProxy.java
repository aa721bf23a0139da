/*
 * Rebuilds an interface-typed object from a DOM element by reading one child element per getter
 * property into a value map, then wrapping that map in a dynamic proxy. Reading recurses: list and
 * array properties read every child element as an item, and interface-typed properties become
 * nested proxies built the same way. Calls on the proxy go to invoke, where setters write the
 * shared map and getters read it.
 */
package com.hp.autopassj.common.axa;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads XML written by {@link ObjectToXmlMapping} back into an object implementing the given
 * interface: a dynamic proxy whose getters return the values read from the document (missing
 * values are null, or 0/false for primitives) and whose setters replace them.
 */
public class XmlToObjectProxy implements InvocationHandler {

	private final Class<?> m_type;
	private final Map<String, Object> m_values = new HashMap<String, Object>();
	private final Object m_proxy;

	/**
	 * @param argDocument the document to read
	 * @param argType the interface to implement
	 */
	public XmlToObjectProxy(Document argDocument, Class<?> argType) {
		this(argDocument.getDocumentElement(), argType);
	}

	/**
	 * For each property, only the first child element with that name is read. A property with no
	 * element gets no map entry, so its getter falls back to the default in invoke.
	 */
	private XmlToObjectProxy(Element argElement, Class<?> argType) {
		m_type = argType;
		for (Method getter : ObjectToXmlMapping.getters(argType)) {
			String property = ObjectToXmlMapping.property(getter);
			for (Node node = argElement.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element && node.getNodeName().equals(property)) {
					m_values.put(property, read((Element) node, getter.getGenericReturnType()));
					break;
				}
			}
		}
		// The proxy is created only after the map is filled, so nested proxies returned by read
		// are complete.
		m_proxy = Proxy.newProxyInstance(argType.getClassLoader(), new Class<?>[] { argType }, this);
	}

	/**
	 * @return the object read, implementing the interface given to the constructor
	 */
	public Object getImplementationObject() {
		return m_proxy;
	}

	private static Object read(Element argElement, Type argType) {
		Class<?> type = ObjectToXmlMapping.rawType(argType);
		// Item elements are read in document order, whatever their names, so ["a","b"] comes back
		// as a two-item list or array.
		if (type.isArray() || List.class.isAssignableFrom(type)) {
			Type itemType = ObjectToXmlMapping.itemType(argType);
			List<Object> items = new ArrayList<Object>();
			for (Node node = argElement.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element) {
					items.add(read((Element) node, itemType));
				}
			}
			if (!type.isArray()) {
				return items;
			}
			// Array.set unboxes each item when the component type is primitive, for example
			// Integer into int[].
			Object array = Array.newInstance(type.getComponentType(), items.size());
			for (int i = 0; i < items.size(); i++) {
				Array.set(array, i, items.get(i));
			}
			return array;
		}
		if (type.isInterface()) {
			return new XmlToObjectProxy(argElement, type).m_proxy;
		}
		// Number, boolean and enum text is trimmed before parsing, while other types return the
		// raw text content. Boolean.valueOf gives false for any text except "true", ignoring case.
		String text = argElement.getTextContent();
		if (type == int.class || type == Integer.class) {
			return Integer.valueOf(text.trim());
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(text.trim());
		} else if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(text.trim());
		} else if (type == double.class || type == Double.class) {
			return Double.valueOf(text.trim());
		} else if (type.isEnum()) {
			return Enum.valueOf(type.asSubclass(Enum.class), text.trim());
		}
		return text;
	}

	@Override
	public Object invoke(Object argProxy, Method argMethod, Object[] argArgs) {
		String name = argMethod.getName();
		if (argMethod.getDeclaringClass() == Object.class) {
			if (name.equals("equals")) {
				// Equality is by identity, matching the identity hash code below.
				return argProxy == argArgs[0];
			}
			return name.equals("hashCode") ? (Object) System.identityHashCode(argProxy)
					: m_type.getSimpleName() + m_values;
		}
		// Any one-argument method whose name starts with "set" stores its argument, including
		// null.
		if (name.startsWith("set") && argArgs != null && argArgs.length == 1) {
			m_values.put(ObjectToXmlMapping.property(argMethod), argArgs[0]);
			return null;
		}
		Object value = m_values.get(ObjectToXmlMapping.property(argMethod));
		if (value == null && argMethod.getReturnType().isPrimitive()) {
			// A one-element primitive array holds that type's default, for example 0 for int or
			// false for boolean, so unboxing a missing value cannot throw.
			return Array.get(Array.newInstance(argMethod.getReturnType(), 1), 0);
		}
		return value;
	}
}
