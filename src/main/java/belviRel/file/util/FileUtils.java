/*
 * Returns the last name element of a path by splitting it with java.io.File; the file need not
 * exist.
 */
package belviRel.file.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 路径中的文件名
	 */
	public static String getName(String path) {
		return new File(path).getName();
	}
}
