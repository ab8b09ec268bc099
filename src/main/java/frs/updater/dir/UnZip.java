/*
 * Reads the archive one entry at a time through a single ZipInputStream, resolving each name
 * against the output folder and writing folders and files in the order they come.
 */
package frs.updater.dir;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip made by ZipFiles into a folder, recreating its sub-folders.
 */
public class UnZip {

	public void unZipIt(String zipfile, String outputdir) throws IOException
	{
		File outdir = new File(outputdir);
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipfile))) {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File f = new File(outdir, entry.getName());
				if (entry.isDirectory()) {
					Files.createDirectories(f.toPath());
				} else {
					// A file entry may come before its folder's entry, or have none, so its parent
					// folders are made first; folders that already exist are left as they are.
					Files.createDirectories(f.getParentFile().toPath());
					// Only the current entry's bytes are copied, because the zip stream ends at
					// each entry boundary; a file already on disk is overwritten.
					Files.copy(zip, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
