/*
 * Round-trip tests for the JSON import and export helpers: each test writes a list to a file in a
 * temporary folder, reads it back and compares the values field by field.
 */
package frs.update.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import frs.updater.dir.UpdateFileFilter;
import frs.updater.dir.UpdateFileInstruction;
import frs.updater.dir.UpdateFilePolicy;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImportExportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void defaultFiltersSurviveExportAndImport() throws Exception {
		// Create supplies the default filter list that this round trip starts from.
		List<UpdateFileFilter> filters = FiltersImportExport.Create();
		String file = tmp.getRoot() + "/filters.json";
		FiltersImportExport.Export(filters, file);
		List<UpdateFileFilter> read = FiltersImportExport.Import(file);

		assertEquals(filters.size(), read.size());
		// Entries are compared by index, so order must also survive the round trip.
		for (int i = 0; i < filters.size(); i++) {
			assertEquals(filters.get(i).getFilter(), read.get(i).getFilter());
			assertEquals(filters.get(i).getPath(), read.get(i).getPath());
			assertEquals(filters.get(i).getPatternvalue(), read.get(i).getPatternvalue());
			assertEquals(filters.get(i).getPolicy(), read.get(i).getPolicy());
		}
		// Importing a file that does not exist must yield an empty list, not an exception.
		assertTrue(FiltersImportExport.Import(tmp.getRoot() + "/missing.json").isEmpty());
	}

	@Test
	public void instructionsSurviveExportAndImport() throws Exception {
		UpdateFileInstruction ins = new UpdateFileInstruction();
		ins.setParentdir("/lib");
		ins.setRightfilename("core.bin");
		ins.setPolicy(UpdateFilePolicy.DELTA_FILE);
		String file = tmp.getRoot() + "/instructions.json";
		InstructionsImportExport.Export(Arrays.asList(ins), file);
		UpdateFileInstruction read = InstructionsImportExport.Import(file).get(0);

		assertEquals("/lib", read.getParentdir());
		// The left file name is never set, so it must come back null, which shows that unset
		// fields stay unset through the JSON.
		assertNull(read.getLeftfilename());
		assertEquals("core.bin", read.getRightfilename());
		assertEquals(UpdateFilePolicy.DELTA_FILE, read.getPolicy());
	}
}
