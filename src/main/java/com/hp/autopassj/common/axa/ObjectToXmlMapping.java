package com.hp.autopassj.common.axa;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a bean as XML through the getters of its interface. The root element is the
 * interface's name ({@link TagName} or simple name); each non-null property becomes a child
 * element named after its getter without "get". Scalars are text, interface-typed properties
 * nest, and lists or arrays become a wrapper element holding one element per item, named
 * after the item's interface or "Value" for scalars. {@link XmlToObjectProxy} reads it back.
 */
public class ObjectToXmlMapping {

	/**
	 * Element name for list or array items whose type is not an interface; XmlToObjectProxy reads
	 * items by position, not by this name.
	 */
	static final String VALUE = "Value";

	private final Object m_bean;
	private final Class<?> m_type;

	/**
	 * @param argBean the bean to write
	 * @param argType the interface whose getters are written
	 */
	public ObjectToXmlMapping(Object argBean, Class<?> argType) {
		m_bean = argBean;
		m_type = argType;
	}

	/**
	 * @return a new document holding the bean
	 * @throws ParserConfigurationException if no document builder is available
	 */
	public Document getDocument() throws ParserConfigurationException {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		document.appendChild(write(document, tagName(m_type), m_bean, m_type));
		return document;
	}

	private Element write(Document argDocument, String argName, Object argValue, Type argType) {
		Element element = argDocument.createElement(argName);
		Class<?> type = rawType(argType);
		// Lists and arrays are tested first because List is itself an interface.
		if (type.isArray() || List.class.isAssignableFrom(type)) {
			Type itemType = itemType(argType);
			// The item name comes from the declared item type, not the runtime class of each item.
			String itemName = rawType(itemType).isInterface() ? tagName(rawType(itemType)) : VALUE;
			List<?> items = type.isArray() ? toList(argValue) : (List<?>) argValue;
			for (Object item : items) {
				// Null items are dropped, so a list holding nulls reads back shorter.
				if (item != null) {
					element.appendChild(write(argDocument, itemName, item, itemType));
				}
			}
		} else if (type.isInterface()) {
			for (Method getter : getters(type)) {
				Object value;
				try {
					value = getter.invoke(argValue);
				} catch (Exception argException) {
					// Getter failures are made unchecked so getDocument declares only its parser
					// exception.
					throw new IllegalStateException(getter.toString(), argException);
				}
				if (value != null) {
					element.appendChild(write(argDocument, property(getter), value,
							getter.getGenericReturnType()));
				}
			}
		} else {
			// Everything else, including enums and boxed primitives, is written as its
			// String.valueOf text.
			element.setTextContent(String.valueOf(argValue));
		}
		return element;
	}

	private static List<Object> toList(Object argArray) {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < Array.getLength(argArray); i++) {
			list.add(Array.get(argArray, i));
		}
		return list;
	}

	static Class<?> rawType(Type argType) {
		return (Class<?>) (argType instanceof ParameterizedType ? ((ParameterizedType) argType).getRawType()
				: argType);
	}

	static Type itemType(Type argType) {
		return argType instanceof ParameterizedType ? ((ParameterizedType) argType).getActualTypeArguments()[0]
				: ((Class<?>) argType).getComponentType();
	}

	static String tagName(Class<?> argType) {
		TagName tag = argType.getAnnotation(TagName.class);
		return tag != null ? tag.value() : argType.getSimpleName();
	}

	/** The getters of an interface, in name order. */
	static List<Method> getters(Class<?> argType) {
		List<Method> getters = new ArrayList<Method>();
		for (Method method : argType.getMethods()) {
			// Needs a name longer than "get" and no parameters; "is" getters are not written.
			if (method.getName().startsWith("get") && method.getName().length() > 3
					&& method.getParameterTypes().length == 0 && !Modifier.isStatic(method.getModifiers())) {
				getters.add(method);
			}
		}
		// getMethods returns no particular order; sorting keeps the element order the same on
		// every run.
		getters.sort(Comparator.comparing(Method::getName));
		return getters;
	}

	/** The property of a getter or setter: its name without get/set, first letter upper case. */
	static String property(Method argMethod) {
		String name = argMethod.getName().substring(3);
		// Example: getServerName and setServerName both give "ServerName".
		return Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}
}
