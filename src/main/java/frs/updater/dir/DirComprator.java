/*
 * Walks two directory trees side by side and lists, as UpdateFileInstruction items, what the right
 * tree has that differs from or is missing in the left one. compare lists the right directory's
 * entries, looks each one up among the left entries by case-insensitive name and matching kind,
 * and recurses into matching subdirectories with a longer relative parent path. Files present on
 * both sides are checked with FileCompare, and items found only on the right become
 * whole-directory or new-file instructions. Items found only on the left produce nothing.
 */
package frs.updater.dir;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DirComprator {
    String leftdirpath;
    String rightdirpath;
    /**
     * Empty at the top level; each recursion appends '/' and the directory name, so entries two
     * levels down get parents such as /a/b.
     */
    String relativeparent = "";
    /**
     * The right directory is passed first and the left one second.
     */
    public DirComprator(String rightdir, String leftdir) {
        this.leftdirpath = leftdir;
        this.rightdirpath = rightdir;

    }
    public DirComprator(String rightdir, String leftdir, String relativeparent) {
        this.leftdirpath = leftdir;
        this.rightdirpath = rightdir;
        this.relativeparent = relativeparent;
    }

    /**
     * Throws CompareException unless both paths exist and are directories. Each subdirectory's
     * instructions are inserted where that subdirectory is met, so the order follows the right
     * directory's listing, which File.listFiles does not guarantee.
     */
    public List<UpdateFileInstruction> compare() throws CompareException, IOException
    {
        ArrayList<UpdateFileInstruction> difflist = new ArrayList<>();
        File leftdir = new File(leftdirpath);
        File rightfiledir = new File(rightdirpath);

        System.out.println("Compare " + this.rightdirpath + " to " + this.leftdirpath);
        if(leftdir.exists() == false)
            throw new CompareException(leftdirpath+" not exist");
        if(rightfiledir.exists() == false)
            throw new CompareException(rightdirpath+" not exist");
        if(leftdir.isDirectory() == false)
            throw new CompareException(leftdirpath+" is not a directory");

        if(rightfiledir.isDirectory() == false)
            throw new CompareException(rightdirpath+" is not exist a\tdirectory");

        ArrayListCmp<File> rightfilelist = new ArrayListCmp<>();
        rightfilelist.addAll(rightfiledir.listFiles());

        ArrayListCmp<File> leftfilelist  = new ArrayListCmp<>();
        leftfilelist.addAll(leftdir.listFiles());


        for(File rightfile : rightfilelist){

            System.out.println("Test " + rightfile.getName());

            File leftfile = leftfilelist.containFile(rightfile)	;
            if(leftfile != null)
            {

                // A matching directory is not reported itself; only the differences inside it are.
                if(rightfile.isDirectory() == true)
                {
                    DirComprator comprator = new DirComprator(rightfile.getAbsolutePath(), leftfile.getAbsolutePath(),
                            relativeparent+"/"+rightfile.getName());

                    difflist.addAll(comprator.compare());
                }
                else
                {
                    // compareFiles treats files of equal size and equal modification time as equal
                    // without reading their bytes.
                    boolean fileequal = FileCompare.compareFiles(leftfile.toPath(), rightfile.toPath());
                    if(fileequal == false)
                    {
                        UpdateFileInstruction diff = new UpdateFileInstruction();
                        diff.setParentdir(this.relativeparent);
                        diff.setRightfilename(rightfile.getName());
                        diff.setLeftfilename(leftfile.getName());
                        diff.setPolicy(UpdateFilePolicy.REPLACE_OLD_IFDIFFERENTS);
                        difflist.add(diff);
                    }
                }

            }
            else
            {
                // A directory found only on the right is reported once as COPY_FULL_DIR and not
                // descended into, and its left name stays null because there is no counterpart.
                if(rightfile.isDirectory() == true) {
                    UpdateFileInstruction diff = new UpdateFileInstruction();
                    diff.setParentdir(this.relativeparent);
                    diff.setRightfilename(rightfile.getName());
                    diff.setLeftfilename(null);
                    diff.setPolicy(UpdateFilePolicy.COPY_FULL_DIR);
                    difflist.add(diff);
                }
                else{

                    UpdateFileInstruction diff = new UpdateFileInstruction();
                    diff.setParentdir(this.relativeparent);
                    diff.setRightfilename(rightfile.getName());
                    diff.setLeftfilename(null);
                    diff.setPolicy(UpdateFilePolicy.CREATE_TARGET_IFOLDNOTEXIST);
                    difflist.add(diff);
                }

            }

        }

        return difflist;

    }
}
