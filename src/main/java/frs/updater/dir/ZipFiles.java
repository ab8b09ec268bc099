package frs.updater.dir;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips a whole tree: every file and folder is stored under its path relative to the zipped
 * folder, with '/' separators, so that UnZip rebuilds the same tree.
 */
public class ZipFiles {

	public void zipDirectory(File dir, String zipfile) throws IOException
	{
		Path root = dir.toPath();
		try (Stream<Path> walk = Files.walk(root);
				ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipfile))) {
			for (Path p : (Iterable<Path>) walk.skip(1)::iterator) { // the first path is root itself
				String name = root.relativize(p).toString().replace("\\", "/");
				if (Files.isDirectory(p)) {
					zip.putNextEntry(new ZipEntry(name + "/"));
				} else {
					zip.putNextEntry(new ZipEntry(name));
					Files.copy(p, zip);
				}
				zip.closeEntry();
			}
		}
	}
}
