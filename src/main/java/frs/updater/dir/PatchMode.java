/*
 * Selects whether DiffDirectory writes a patch or applies one.
 */
package frs.updater.dir;

public  enum PatchMode {
	CREATE_DIFF,APPLY_PATCH
}
