package com.hp.autopassj.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.hp.autopassj.exception.license.DataSourcePersistException;

public class AutopassJExceptionTest {

	@Test
	public void keepsCodeAndCustomMessage() {
		AutopassJException e = new DataSourcePersistException(5807, "sync failed");
		ErrorDetails details = e.getAutopassJErrorDetails();
		assertEquals(5807, details.getErrorCode());
		assertEquals("sync failed", details.getCustomMessage());
		assertEquals("sync failed", e.getMessage());
		assertEquals(ExceptionUtility.getErrorDetail(5807).getErrorMessage(), details.getErrorMessage());
	}

	@Test
	public void catalogueGivesStandardMessageOrNull() {
		assertEquals("No license found.", ExceptionUtility.getErrorDetail(5997).getErrorMessage());
		ErrorDetails unknown = ExceptionUtility.getErrorDetail(424242);
		assertEquals(424242, unknown.getErrorCode());
		assertNull(unknown.getErrorMessage());
	}
}
