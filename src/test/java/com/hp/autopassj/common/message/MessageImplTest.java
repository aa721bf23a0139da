package com.hp.autopassj.common.message;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class MessageImplTest {
	private final MessageImpl messages = MessageFactory.getMessageSource("com.hp.autopassj.common.message.test",
			Locale.ROOT);

	@Test
	public void formatsArgumentsAndToleratesNullArray() {
		assertEquals("Feature 7 has two license's.", messages.getFormattedMessage("test.formatted", 7, "two"));
		assertEquals("No argument here.", messages.getFormattedMessage("test.plain", (Object[]) null));
	}

	@Test
	public void missingKeyOrBundleGivesTheKey() {
		assertEquals("no.such.key", messages.getMessage("no.such.key"));
		assertEquals("no.such.key [5]", messages.getFormattedMessage("no.such.key", 5));
		assertEquals("some.key", MessageFactory.getMessageSource(String.class.getPackage()).getMessage("some.key"));
	}
}
