/*
 * A list that can find the counterpart of a file in another directory listing. containFile returns
 * the first element whose name matches ignoring case and whose kind, directory or regular file,
 * matches too.
 */
package frs.updater.dir;

import java.io.File;
import java.util.ArrayList;

public class ArrayListCmp<E> extends ArrayList<E> {

    public boolean addAll(E[] l) {
        for (int i = 0; i < l.length; i++) {
            add(l[i]);
        }
        return true;
    }

    /**
     * Example: looking up directory Data matches element data only if that element is also a
     * directory; otherwise the search goes on, and null means no match.
     */
    public File containFile(File f) {
        for (E e : this) {
            if (e instanceof File) {
                if (((File) e).getName().equalsIgnoreCase(f.getName())) {
                    if ((((File) e).isDirectory() == true)
                            && (f.isDirectory() == true)) {
                        return ((File) e);
                    } else {
                        if ((((File) e).isFile() == true)
                                && (f.isFile() == true)) {
                            return ((File) e);
                        }
                    }
                }
            }
        }

        return null;
    }
}
