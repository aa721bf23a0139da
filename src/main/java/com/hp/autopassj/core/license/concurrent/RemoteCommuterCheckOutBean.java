package com.hp.autopassj.core.license.concurrent;

import com.hp.autopassj.core.Result;

import java.io.File;
import java.util.List;

/**
 * The outcome of a remote commuter check-out for another client: the file written for that
 * client and the refused features.
 */
public class RemoteCommuterCheckOutBean {

	/**
	 * Plain holder: every field stays null until its setter is called.
	 */
	private String m_uniqueId;
	private String m_description;
	private File m_checkOutfile;
	private List<Result> m_errorResults;

	public void setUniqueId(String argUniqueId) {
		m_uniqueId = argUniqueId;
	}

	public String getDescription() {
		return m_description;
	}

	public void setDescription(String argDescription) {
		m_description = argDescription;
	}

	public File getCheckOutfile() {
		return m_checkOutfile;
	}

	public void setCheckOutfile(File argFile) {
		m_checkOutfile = argFile;
	}

	public List<Result> getErrorResults() {
		return m_errorResults;
	}

	public void setErrorResults(List<Result> argResults) {
		m_errorResults = argResults;
	}
}
