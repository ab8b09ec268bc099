/*
 * Carries out a list of UpdateFileInstruction items by building a target tree from a source tree,
 * and handles DELTA_FILE entries with BinrayDiff against an old tree. The constructor fixes the
 * three roots and the instruction list, and setPatchmode chooses the delta mode before createDiff
 * runs. createDiff checks the roots, creates the target root, then handles each instruction in
 * list order: whole directories are copied with a file tree walk, single files are copied over,
 * and delta files are created or applied depending on the mode. Every path joins a root, the
 * instruction's parent directory, '/' and the right-hand name.
 */
package frs.updater.dir;

import frs.updator.binarypatch.BinrayDiff;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

public class DiffDirectory {
    String targetrootdirectory;
    String sourcerootdirectory;
    String olddirectory;
    List<UpdateFileInstruction> instructions;
    /**
     * Starts as an empty list, so getFilters returns a list even when setFilters is never called.
     */
    List<UpdateFileFilter> filters = new ArrayList<>();
    /**
     * Defaults to CREATE_DIFF, so DELTA_FILE instructions go to createDeltaFile unless APPLY_PATCH
     * is set.
     */
    PatchMode patchmode = PatchMode.CREATE_DIFF;

    /**
     * root is the target tree and rightdir the source tree. olddir is read only for DELTA_FILE
     * instructions.
     */
    public DiffDirectory(String root, String rightdir, String olddir, List<UpdateFileInstruction> instructions) {
        this.targetrootdirectory = root;
        this.sourcerootdirectory = rightdir;
        this.instructions = instructions;
        this.olddirectory = olddir;
    }

    public void setFilters(List<UpdateFileFilter> filters) {
        this.filters = filters;
    }

    public void setPatchmode(PatchMode patchmode) {
        this.patchmode = patchmode;
    }

    public PatchMode getPatchmode() {
        return patchmode;
    }

    public List<UpdateFileFilter> getFilters() {
        return filters;
    }

    /**
     * Throws CompareException before copying anything if the source root is missing or the target
     * root is a plain file. After that, the first failing instruction stops the loop, and whatever
     * earlier instructions copied stays in place.
     */
    public void createDiff() throws CompareException, IOException {
        File targetdir = new File(targetrootdirectory);
        File sourcedir = new File(sourcerootdirectory);

        if (sourcedir.exists() == false) {
            throw new CompareException("No source directory to create patch from");
        }
        if ((targetdir.exists() == true) && (targetdir.isFile() == true)) {
            throw new CompareException("Target directory is already a file");
        }

        // Creating the target root and any missing parents up front lets later copies rely on it;
        // an existing directory is accepted.
        Files.createDirectories(targetdir.toPath());


        for (UpdateFileInstruction inst : this.instructions) {
            // Parent directories carry a leading '/', or are empty at the top level, as
            // DirComprator builds them, so plain concatenation lands under the root: parent /lib
            // and name a.jar give sourceroot/lib/a.jar.
            if (inst.getPolicy().equals(UpdateFilePolicy.COPY_FULL_DIR) == true) {


                File src = new File(sourcerootdirectory
                        + inst.getParentdir() + "/" + inst.getRightfilename());

                if (src.exists() == false) {
                    throw new CompareException("Missing resources " + src.getAbsolutePath());
                }
                // Every visited path is mapped into the target by resolving its path relative to
                // the source root against the target root.
                Files.walkFileTree(src.toPath(), new FileVisitor<Path>() {

                    @Override
                    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs)
                            throws IOException {
                        File f = dir.toFile();
                        System.err.println("Previsit Visit  " + f.getAbsolutePath());
                        // Relativizing against the source root rather than against src keeps the
                        // instruction's parent path: with source root S and target root T, S/lib/x
                        // maps to T/lib/x.
                        File dirtarget = targetdir.toPath().resolve(sourcedir.toPath().relativize(dir)).toFile();
                        Files.createDirectories(dirtarget.toPath());

                        return FileVisitResult.CONTINUE;
                    }

                    @Override
                    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
                            throws IOException {
                        File filetarget = targetdir.toPath().resolve(sourcedir.toPath().relativize(file)).toFile();
                        // Files.copy without REPLACE_EXISTING fails on an existing target, so an
                        // earlier file at that path is removed first.
                        if (filetarget.exists() == true) {
                            filetarget.delete();
                        }
                        Files.copy(file, filetarget.toPath());
                        return FileVisitResult.CONTINUE;
                    }

                    @Override
                    public FileVisitResult visitFileFailed(Path file, IOException exc)
                            throws IOException {
                        File f = file.toFile();
                        System.err.println("Visit File failed " + f.getAbsolutePath());

                        // Rethrowing ends the walk, and createDiff fails with this IOException.
                        throw exc;
                    }

                    @Override
                    public FileVisitResult postVisitDirectory(Path dir, IOException exc)
                            throws IOException {
                        File f = dir.toFile();
                        System.err.println("Post Visit dir " + f.getAbsolutePath());

                        return FileVisitResult.CONTINUE;
                    }
                });


            } else {
                // These three policies share one path: copy the source item to the same relative
                // place under the target, first removing any target already there.
                if (inst.getPolicy().equals(UpdateFilePolicy.REPLACE_OLD_IFDIFFERENTS) == true ||
                        inst.getPolicy().equals(UpdateFilePolicy.CREATE_TARGET_IFOLDNOTEXIST) == true ||
                        inst.getPolicy().equals(UpdateFilePolicy.REPLACE_OLD_IFEXIST) == true) {
                    File src = new File(sourcerootdirectory
                            + inst.getParentdir() + "/" + inst.getRightfilename());

                    if (src.exists() == false) {
                        throw new CompareException("Missing resources " + src.getAbsolutePath());
                    }
                    String relativeparentpath = inst.getParentdir();

                    // The target name comes from the source file, which is the right-hand name;
                    // the left-hand name is not used.
                    File filetarget = new File(targetdir.getAbsoluteFile() + relativeparentpath + "/" + src.getName());
                    if (filetarget.exists() == true) {
                        if (filetarget.delete() == false) {
                            throw new CompareException("Le fichier ne peut pas etre supprime " + filetarget.getAbsolutePath());
                        }
                        // The existing target shows that its parent directory already exists, so
                        // none is created before this copy.
                        Files.copy(src.toPath(), filetarget.toPath());
                    } else {
                        if (src.isFile() == false) {

                        } else {
                            //Create the parent directories of the target file before copying
                            Files.createDirectories(filetarget.getParentFile().toPath());
                            Files.copy(src.toPath(), filetarget.toPath());
                        }

                    }
                } else if (inst.getPolicy().equals(UpdateFilePolicy.DELTA_FILE)) {
                    // In CREATE_DIFF mode the source tree holds the new file and the old tree the
                    // old one; both must exist, and the new, old and target files are passed to
                    // BinrayDiff in that order.
                    if (patchmode.equals(PatchMode.CREATE_DIFF)) {
                        File newfile = new File(sourcerootdirectory
                                + inst.getParentdir() + "/" + inst.getRightfilename());

                        File oldfile = new File(olddirectory
                                + inst.getParentdir() + "/" + inst.getRightfilename());

                        File targetfile = new File(targetrootdirectory
                                + inst.getParentdir() + "/" + inst.getRightfilename());

                        if ((newfile.exists() == false) || (oldfile.exists() == false)) {
                            throw new CompareException("Missing resources " +
                                    newfile.getAbsolutePath() + " or " + oldfile.getAbsolutePath());

                        } else {
                            BinrayDiff deltadiff = new BinrayDiff(newfile, oldfile, targetfile);
                            deltadiff.createDeltaFile();
                        }
                    } else if (patchmode.equals(PatchMode.APPLY_PATCH)) {//apply delta file


                        // In APPLY_PATCH mode the file in the source tree under this relative name
                        // is passed to BinrayDiff as the delta.
                        File deltafile = new File(sourcerootdirectory
                                + inst.getParentdir() + "/" + inst.getRightfilename());

                        File oldfile = new File(olddirectory
                                + inst.getParentdir() + "/" + inst.getRightfilename());
                        File oldfilerenamed = new File(olddirectory
                                + inst.getParentdir() + "/" + inst.getRightfilename() + ".old");

                        File targetfile = new File(targetrootdirectory
                                + inst.getParentdir() + "/" + inst.getRightfilename());

                        if ((deltafile.exists() == false) || (oldfile.exists() == false)) {
                            throw new CompareException("Missing resources " +
                                    deltafile.getAbsolutePath() + " or " + oldfile.getAbsolutePath());

                        } else {

                            // Files.copy will not overwrite, so a leftover .old copy is removed
                            // first; if it cannot be removed, this instruction fails with an
                            // IOException.
                            if (oldfilerenamed.exists() == true) {
                                if (oldfilerenamed.delete() == false)
                                    throw new IOException("Cannot rename file because old file is not removed");
                            }
                            // If the target and old roots are the same, targetfile is the old
                            // file's own path, so without this delete the existence check below
                            // would always throw.
                            Files.copy(oldfile.toPath(), oldfilerenamed.toPath());//Make a copy
                            Files.delete(oldfile.toPath()); //deleting to avoid to apply patch to the old file
                            // An existing target aborts the instruction after the old file has
                            // already been moved aside to .old.
                            if (targetfile.exists() == true) {
                                throw new IOException("Delta target file already exist");
                            }
                            // The arguments here are target, renamed old and delta, unlike the
                            // create call's new, old and target.
                            BinrayDiff deltadiff = new BinrayDiff(targetfile, oldfilerenamed, deltafile);
                            deltadiff.patchDeltaFile();
                        }
                    }
                }
            }
        }

    }
}
