package frs.updater.dir;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtils {

	/**
	 * Deletes a file, or a folder with all that it holds.
	 */
	public static void rmR(File f) throws IOException
	{
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				rmR(child);
			}
		}
		Files.delete(f.toPath());
	}
}
