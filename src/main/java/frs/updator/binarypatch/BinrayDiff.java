package frs.updator.binarypatch;

import com.nothome.delta.Delta;
import com.nothome.delta.GDiffPatcher;
import com.nothome.delta.GDiffWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Binary delta (GDIFF) between an old and a new version of a file. The constructor takes the new
 * file, the old file and the delta file in both directions.
 */
public class BinrayDiff {
	private File newfile;
	private File oldfile;
	private File deltafile;

	public BinrayDiff(File newfile, File oldfile, File deltafile) {
		this.newfile = newfile;
		this.oldfile = oldfile;
		this.deltafile = deltafile;
	}

	/**
	 * Writes to the delta file what turns the old file into the new one.
	 */
	public void createDeltaFile() throws IOException {
		Files.createDirectories(deltafile.getAbsoluteFile().getParentFile().toPath());
		try (FileOutputStream out = new FileOutputStream(deltafile)) {
			new Delta().compute(oldfile, newfile, new GDiffWriter(out));
		}
	}

	/**
	 * Rebuilds the new file from the old file and the delta file.
	 */
	public void patchDeltaFile() throws IOException {
		new GDiffPatcher().patch(oldfile, deltafile, newfile);
	}
}
