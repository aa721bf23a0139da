/*
 * Carries the outcome of a commuter check-out: the Result list, plus the description and check-out
 * ID it was done under. All fields are plain mutable values with no checks, and each stays null
 * until its setter is called.
 */
package com.hp.autopassj.core.license.concurrent;

import com.hp.autopassj.core.Result;

import java.util.List;

/**
 * The outcome of a commuter check-out: the results with the description and check-out ID.
 */
public class CheckOutBean {

	private List<Result> m_results;
	private String m_checkOutDescription;
	private String m_checkOutId;

	public List<Result> getResults() {
		return m_results;
	}

	public void setResults(List<Result> argResults) {
		m_results = argResults;
	}

	public String getCheckOutDescription() {
		return m_checkOutDescription;
	}

	public void setCheckOutDescription(String argDescription) {
		m_checkOutDescription = argDescription;
	}

	public String getCheckOutId() {
		return m_checkOutId;
	}

	public void setCheckOutId(String argCheckOutId) {
		m_checkOutId = argCheckOutId;
	}
}
