// Stand-in for the workflow host's class of this name: files on the local file system.
package com.ericsson.cms.prepack.common.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class RemoteContentNASFileUtil {
	private RemoteContentNASFileUtil() {
	}

	public static boolean exists(String path) {
		return Files.isRegularFile(Paths.get(path));
	}

	public static String getFileContent(String path) throws ObjectLoadingException {
		try {
			return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new ObjectLoadingException("Cannot read " + path + ": " + e.getMessage(), e);
		}
	}

	/** Returns whether the content was written. */
	public static boolean writeFile(String path, String content) {
		try {
			Files.write(Paths.get(path), content.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
