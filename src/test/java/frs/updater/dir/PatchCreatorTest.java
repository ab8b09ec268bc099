/*
 * Runs patch creation and application on real folders under a temporary root, and checks the
 * filter matching rules. Each patch test builds an old and a new tree, puts filters.json in the
 * new root, and calls CreatePatch with the new root, the old root and a patch folder path. It then
 * calls ApplyPatch with the zip written beside that folder and the old root.
 */
package frs.updater.dir;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import frs.update.json.FiltersImportExport;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PatchCreatorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void write(File root, String rel, String content) throws Exception {
		write(root, rel, content.getBytes("UTF-8"));
	}

	/**
	 * Missing parent folders are created first, so nested paths such as lib/core.jar can be
	 * written directly.
	 */
	private static void write(File root, String rel, byte[] content) throws Exception {
		File f = new File(root, rel);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content);
	}

	private static byte[] read(File root, String rel) throws Exception {
		return Files.readAllBytes(new File(root, rel).toPath());
	}

	@Test
	public void patchCreatedFromTwoTreesBringsTheOldTreeUpToTheNewOne() throws Exception {
		File newdir = tmp.newFolder("new");
		File olddir = tmp.newFolder("old");
		String patchdir = tmp.getRoot().getAbsolutePath() + "/patch";

		write(olddir, "app.txt", "version 1");
		write(olddir, "lib/core.jar", "core");
		write(olddir, "same.txt", "unchanged");
		// This file differs between the two trees, yet the final check expects the old value to
		// remain, so the default filters must leave it alone.
		write(olddir, "Configuration/main.properties", "local=1");

		write(newdir, "app.txt", "version 2, longer");
		write(newdir, "lib/core.jar", "core");
		write(newdir, "lib/extra.jar", "extra");
		write(newdir, "plugins/x/p.txt", "plugin");
		write(newdir, "same.txt", "unchanged");
		write(newdir, "Configuration/main.properties", "local=shipped");
		FiltersImportExport.Export(FiltersImportExport.Create(), newdir + "/filters.json");

		PatchCreator.CreatePatch(newdir.getAbsolutePath(), olddir.getAbsolutePath(), patchdir);
		assertTrue(new File(patchdir + "/instructions.json").isFile());
		// Files that are identical in both trees are not copied into the patch folder.
		assertFalse(new File(patchdir + "/same.txt").exists());
		File zip = new File(patchdir + ".zip");
		assertTrue(zip.isFile());
		// Deleting the patch folder shows that applying needs only the zip.
		FileUtils.rmR(new File(patchdir));

		PatchCreator.ApplyPatch(zip.getAbsolutePath(), olddir.getAbsolutePath());

		List<String> files;
		try (Stream<Path> walk = Files.walk(newdir.toPath())) {
			files = walk.filter(Files::isRegularFile)
					.map(p -> newdir.toPath().relativize(p).toString()).collect(Collectors.toList());
		}
		// Every regular file of the new tree, filters.json included, must end up byte-equal in the
		// old tree, except the excluded configuration file.
		for (String rel : files) {
			if (rel.equals("Configuration/main.properties"))
				assertEquals("local=1", new String(read(olddir, rel), "UTF-8"));
			else
				assertArrayEquals(rel, read(newdir, rel), read(olddir, rel));
		}
		// Applying removes the zip and leaves no patch folder behind.
		assertFalse(zip.exists());
		assertFalse(new File(patchdir).exists());
	}

	@Test
	public void newFolderIsCopiedWhenTheNewRootIsNotWrittenAsItsAbsolutePath() throws Exception {
		File newdir = tmp.newFolder("new");
		tmp.newFolder("old");
		String patchdir = tmp.getRoot().getAbsolutePath() + "/patch";
		write(newdir, "plugins/x/p.txt", "plugin");
		FiltersImportExport.Export(FiltersImportExport.Create(), newdir + "/filters.json");

		// The doubled slash gives a new-root string that differs from its absolute path; the
		// folder must still be copied and the source left intact.
		PatchCreator.CreatePatch(tmp.getRoot() + "//new", tmp.getRoot() + "/old", patchdir);
		assertEquals("plugin", new String(read(newdir, "plugins/x/p.txt"), "UTF-8"));
		assertEquals("plugin", new String(read(new File(patchdir), "plugins/x/p.txt"), "UTF-8"));
	}

	@Test
	public void deltaFilePolicyShipsADeltaThatRebuildsTheNewFile() throws Exception {
		File newdir = tmp.newFolder("new");
		File olddir = tmp.newFolder("old");
		String patchdir = tmp.getRoot().getAbsolutePath() + "/patch";

		byte[] oldbytes = new byte[100000];
		for (int i = 0; i < oldbytes.length; i++)
			oldbytes[i] = (byte) (i * 31 + i / 7);
		// Ten zero bytes are appended and one byte is changed at offset 5000, so the two versions
		// differ only slightly.
		byte[] newbytes = Arrays.copyOf(oldbytes, oldbytes.length + 10);
		newbytes[5000] = 42;
		write(olddir, "lib/core.bin", oldbytes);
		write(newdir, "lib/core.bin", newbytes);

		UpdateFileFilter delta = new UpdateFileFilter();
		// A lone POLICY_FILE filter, with its path taken from the new root with a leading slash,
		// selects the delta policy for this one file.
		delta.setFilter(FileFilter.POLICY_FILE);
		delta.setPath("/lib/core.bin");
		delta.setPolicy(UpdateFilePolicy.DELTA_FILE);
		FiltersImportExport.Export(Arrays.asList(delta), newdir + "/filters.json");

		PatchCreator.CreatePatch(newdir.getAbsolutePath(), olddir.getAbsolutePath(), patchdir);
		// The patch stores the delta under the file's own name, and it must be smaller than 100010
		// / 10 = 10001 bytes.
		assertTrue(new File(patchdir + "/lib/core.bin").length() < newbytes.length / 10);

		PatchCreator.ApplyPatch(patchdir + ".zip", olddir.getAbsolutePath());
		assertArrayEquals(newbytes, read(olddir, "lib/core.bin"));
		// Applying keeps the replaced version beside the new one with an .old suffix.
		assertArrayEquals(oldbytes, read(olddir, "lib/core.bin.old"));
	}

	@Test
	public void applyingAMissingZipFails() throws Exception {
		try {
			PatchCreator.ApplyPatch(tmp.getRoot() + "/none.zip", tmp.getRoot().getAbsolutePath());
			// fail() throws an AssertionError, which the Exception handler does not catch, so the
			// test fails if no exception is thrown.
			fail();
		} catch (Exception e) {
			assertEquals("Patch file not found", e.getMessage());
		}
	}

	private static UpdateFileFilter filter(FileFilter kind, String path, String pattern) {
		UpdateFileFilter f = new UpdateFileFilter();
		f.setFilter(kind);
		f.setPath(path);
		f.setPatternvalue(pattern);
		return f;
	}

	@Test
	public void filtersMatchByTheirKindRules() {
		UpdateFileFilter dir = filter(FileFilter.EXCLUDE_DIR, "/WorkSpace/", null);
		// A folder filter matches paths that start with its folder, not paths that hold it deeper
		// down.
		assertTrue(dir.isMatching("/WorkSpace/a/b.txt"));
		assertFalse(dir.isMatching("/Other/WorkSpace/b.txt"));

		UpdateFileFilter file = filter(FileFilter.EXCLUDE_FILE, "/Configuration/main.properties", null);
		// A file filter matches case-insensitively, but only on the whole path.
		assertTrue(file.isMatching("/configuration/MAIN.properties"));
		assertFalse(file.isMatching("/Configuration/main.properties.bak"));

		UpdateFileFilter pattern = filter(FileFilter.POLICY_FILE_PATTERN, "/data/", "_bin.backup");
		// A pattern filter needs both the folder prefix and a match on the pattern value.
		assertTrue(pattern.isMatching("/data/x_bin.backup"));
		assertFalse(pattern.isMatching("/other/x_bin.backup"));
		assertFalse(pattern.isMatching("/data/x_bin.txt"));

		UpdateFileFilter policydir = filter(FileFilter.POLICY_DIR, "/lib/", null);
		assertTrue(policydir.isMatching("/lib/sub/core.bin"));
		assertFalse(policydir.isMatching("/core.bin"));
	}
}
