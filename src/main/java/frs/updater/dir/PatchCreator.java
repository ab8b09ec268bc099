/*
 * Builds a patch from two release directories and applies such a patch to an installed copy.
 * CreatePatch compares the new and old trees and passes each change through the filters read from
 * filters.json in the new tree, which drop it or change its policy. DiffDirectory then writes the
 * diff into the patch directory, the kept instructions are saved there as instructions.json, and
 * the directory is zipped. ApplyPatch unzips the archive beside itself, reads instructions.json
 * back and runs DiffDirectory in apply mode on the old directory, then deletes the archive and its
 * unpacked copy.
 */
package frs.updater.dir;

import frs.update.json.FiltersImportExport;
import frs.update.json.InstructionsImportExport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PatchCreator {
	public static void main(String[] args) throws Exception {
		// Exactly three arguments are taken as new directory, old directory and patch directory;
		// any other count runs the built-in creation test.
		if(args.length == 3)
			CreatePatch(args[0], args[1], args[2]);
		else
			TestPatchCreation();
	}
	
	private static void TestPatchCreation()
	{
		String path1 = "//filestore.example/deliveries/Delivery/setups/SCom/1462";
		String path2 =  "//filestore.example/deliveries/Delivery/setups/SCom/1461";
		String path3 = "//filestore.example/deliveries/Delivery/patchs/SCom1461to1462";
		
		
		try {
			PatchCreator.CreatePatch(path1, path2, path3);
		} catch (Exception e) {
				e.printStackTrace();
		}
	}
	private static void TestPatchApply()
	{
		
		String path = "c:/1461" ; 
		String patch = "c:/SCom1461to1462.zip";
		
		try {
			PatchCreator.ApplyPatch(patch, path);
	    } catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	public static void CreatePatch(String newversiondir,String oldversiondir,String patchdir) throws Exception
	{			
		DirComprator comprator = new DirComprator(newversiondir,oldversiondir);			
		 List<UpdateFileInstruction> changes = comprator.compare();
		 
		 List<UpdateFileInstruction> changesfiltred = new ArrayList<UpdateFileInstruction>();
	       
		 List<UpdateFileFilter> filters = FiltersImportExport.Import(newversiondir + "/filters.json");
		 
	        for (UpdateFileInstruction  c : changes)
	        {
	        	// Filters are tested against the change's parent directory and right-side file
	        	// name joined by a slash.
	        	UpdateFileFilter currentfilter = findMatchingFilter(filters, c.getParentdir()+"/"+c.getRightfilename());
	        	if(currentfilter != null)
	        	{
	        		// Only the prefix of the filter kind's name decides here; a matched filter
	        		// whose kind starts with neither EXCLUDE nor POLICY also drops the change,
	        		// since neither branch adds it.
	        		if(currentfilter.getFilter().toString().startsWith("EXCLUDE"))
	        		{
	        			System.err.println("Filtred");
	        			System.err.println(c);
	        			continue;
	        		}
	        		else if(currentfilter.getFilter().toString().startsWith("POLICY"))
	        		{
	        			c.setPolicy(currentfilter.getPolicy());
	        			changesfiltred.add(c);
	        			System.err.println("Policy change");
	        			System.err.println(c);
	        		}
	        	}else
	        	{
	        		System.out.println(c);
	        		changesfiltred.add(c);
	        	}
	        }

	        DiffDirectory diff = new DiffDirectory(patchdir,newversiondir,oldversiondir,changesfiltred);

	        diff.setPatchmode(PatchMode.CREATE_DIFF);
	        diff.createDiff();
	        
	        
	        //export changes
	        InstructionsImportExport.Export(changesfiltred,patchdir+"/instructions.json");	
	        //zip
	        ZipFiles zipfile = new ZipFiles();
	       
	        zipfile.zipDirectory(new File(patchdir), patchdir+".zip");
	}
	
	public static void ApplyPatch(String patchzipfile,String oldversiondir) throws Exception
	{		
		File zipfile = new File(patchzipfile);
		// Every ".zip" in the absolute path is removed to name the unpack directory, e.g.
		// /tmp/p.zip unpacks into /tmp/p.
		String dirfile = zipfile.getAbsolutePath().replace(".zip", "");
		if(zipfile.exists()&& zipfile.isFile())
		{			
			 UnZip unzip = new UnZip();
			 unzip.unZipIt(zipfile.getAbsolutePath(),dirfile);
			 File patchdir= new File(dirfile);
			 if(!patchdir.isDirectory())
			 {
				 throw new Exception("Patch directory not found");
			 }
			 
			 List<UpdateFileInstruction> changes = InstructionsImportExport.Import(patchdir + "/instructions.json");			 
			 if(changes == null)
				 throw new Exception("Changes not found");
			 
		     // Compared with CreatePatch, the old directory takes the output slot and the unpacked
		     // patch takes the new-version slot.
		     DiffDirectory diff = new DiffDirectory(	oldversiondir,dirfile,oldversiondir,changes);		
		        diff.setPatchmode(PatchMode.APPLY_PATCH);
		        diff.createDiff();
	        // Cleanup failures are only printed, so a patch that was already applied is not
	        // reported as failed.
	        try {
	        	FileUtils.rmR(zipfile);
				FileUtils.rmR(patchdir);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		     
		 
		}else{
			throw new Exception("Patch file not found");
		}
		
	}
	
	/**
	 * Returns the first filter in list order that matches, so the order in filters.json decides
	 * which of two overlapping filters wins; returns null when none match.
	 */
	public static UpdateFileFilter findMatchingFilter(List<UpdateFileFilter> filters , String filename)
	{
		 if (filters.isEmpty())
		 {
		       return null;
	     }
		for(UpdateFileFilter currentfilter : filters)
		{
			if(currentfilter.isMatching(filename)){
				return currentfilter;
			}
		}
		return null;
	}
}
