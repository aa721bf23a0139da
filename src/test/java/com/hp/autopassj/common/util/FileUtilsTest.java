package com.hp.autopassj.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void createMultipleFoldersReturnsFilePathWithoutCreatingFile() {
		String base = temp.getRoot().getPath();
		String path = FileUtils.createMultipleFolders(base, "com.hp.autopass/", "lsstore.properties");
		File expected = new File(new File(base, "com.hp.autopass"), "lsstore.properties");
		assertEquals(expected.getPath(), path);
		assertTrue(expected.getParentFile().isDirectory());
		assertFalse(FileUtils.checkIfFileExists(path));
	}
}
