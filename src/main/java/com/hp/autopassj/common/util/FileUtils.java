package com.hp.autopassj.common.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and folder helpers.
 */
public final class FileUtils {
	private FileUtils() {
	}

	/**
	 * True when the path names an existing file or folder.
	 */
	public static boolean checkIfFileExists(String argPath) {
		return argPath != null && new File(argPath).exists();
	}

	/**
	 * True when the file or folder exists.
	 */
	public static boolean checkIfFileExists(File argFile) {
		return argFile != null && argFile.exists();
	}

	/**
	 * Returns the path of the named file in the folder.
	 */
	public static String getFilePath(String argDir, String argName) {
		// A null folder makes the name a path on its own.
		return new File(argDir, argName).getPath();
	}

	/**
	 * Creates the file in the folder when absent (an existing file is kept as it is) and
	 * returns its path.
	 */
	public static String createFile(String argDir, String argName) throws IOException {
		File file = new File(argDir, argName);
		// The result is ignored, so an existing file is not an error.
		file.createNewFile();
		return file.getPath();
	}

	/**
	 * Creates the folder and its parents when absent and returns its path.
	 */
	public static String createFolder(String argParent, String argChild) throws IOException {
		File folder = new File(argParent, argChild);
		createDir(folder);
		return folder.getPath();
	}

	/**
	 * Creates the folder and its parents when absent.
	 */
	public static void createDir(File argDir) throws IOException {
		// isDirectory is checked first because mkdirs returns false for a folder that already
		// exists.
		if (!argDir.isDirectory() && !argDir.mkdirs()) {
			throw new IOException("Cannot create folder " + argDir);
		}
	}

	/**
	 * Creates the folders under the base folder and returns the path of the file in them,
	 * without creating the file; null when the folders cannot be created.
	 */
	public static String createMultipleFolders(String argBase, String argFolders, String argFileName) {
		File folder = new File(argBase, argFolders);
		// The mkdirs result is not used; isDirectory decides, which also covers a folder that
		// already existed.
		folder.mkdirs();
		return folder.isDirectory() ? new File(folder, argFileName).getPath() : null;
	}

	/**
	 * Returns the machine-wide folder for global license and product definition copies,
	 * ending with a separator. It is not created here.
	 */
	public static String getGlobalDirectoryPath() {
		// The trailing separator lets callers append a file name directly.
		return PlatformUtils.isWindows() ? System.getenv("ALLUSERSPROFILE") + "\\com.hp.autopass\\"
				: "/usr/share/com.hp.autopass/";
	}

	/**
	 * Returns the canonical path, or the absolute path when it cannot be resolved.
	 */
	public static String getCanonicalPath(File argFile) {
		try {
			return argFile.getCanonicalPath();
		} catch (IOException e) {
			return argFile.getAbsolutePath();
		}
	}

	/**
	 * Gives all users write permission on the file or folder.
	 */
	public static void setWritePermission(String argPath) throws IOException, InterruptedException {
		// The second argument false grants write to all users, not only the owner; a false result
		// becomes an IOException.
		if (!new File(argPath).setWritable(true, false)) {
			throw new IOException("Cannot set write permission on " + argPath);
		}
	}

	/**
	 * Closes the stream, if any, ignoring a failure to close.
	 */
	public static void close(Closeable argCloseable) {
		if (argCloseable != null) {
			try {
				argCloseable.close();
			} catch (IOException e) {
				// Nothing more can be done with a stream that does not close.
			}
		}
	}

	/**
	 * Copies the input to the output; neither is closed.
	 */
	public static void copy(InputStream argIn, OutputStream argOut) throws IOException {
		argIn.transferTo(argOut);
	}

	/**
	 * Copies the input to the output with a buffer of the given size, then closes both.
	 */
	public static void copyAndClose(InputStream argIn, OutputStream argOut, int argBufferSize) throws IOException {
		// Both streams are closed even when the copy fails; out is closed before in.
		try (InputStream in = argIn; OutputStream out = argOut) {
			// argBufferSize must be positive: a zero-length read returns 0, never -1, so the loop
			// would not end.
			byte[] buffer = new byte[argBufferSize];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		}
	}
}
