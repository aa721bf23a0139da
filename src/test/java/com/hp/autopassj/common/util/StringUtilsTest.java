package com.hp.autopassj.common.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void numbersAreMinusOneOnBadInput() {
		assertEquals(12, StringUtils.getIntegerValue(" 12 "));
		assertEquals(-1, StringUtils.getIntegerValue("abc"));
		assertEquals(-1, StringUtils.getIntegerValue(null));
		assertEquals(-1L, StringUtils.getLongValue("1.5"));
		assertEquals(-1L, StringUtils.getLongValue(null));
	}

	@Test
	public void getTokensDropsEmptyTokens() {
		assertEquals(Arrays.asList("a", "b", "c"), StringUtils.getTokens("a~~b~c~", "~"));
		assertEquals(0, StringUtils.getTokens(null, " ").size());
	}
}
