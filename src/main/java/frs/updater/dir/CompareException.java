/*
 * Checked exception carrying a message about a failed compare or patch step.
 */
package frs.updater.dir;

public class CompareException extends Exception {
    public CompareException(String s) {
        super(s);
    }
}
