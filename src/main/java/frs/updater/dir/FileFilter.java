package frs.updater.dir;

/**
 * The constant names are stored in filter JSON files, so renaming one makes existing files fail to
 * load.
 */
public enum  FileFilter {
    /**
     * EXCLUDE_DIR can be a directory or a file but will be always exclude meaning
     * we do not compare this direcory at all
     */
    EXCLUDE_DIR,
    /**
     * EXCLUDE_FILE_PATTERN refer always to a file
     */
    EXCLUDE_FILE_PATTERN,
    /**
     * EXCLUDE_FILE names one file by its full relative path, as in the default filters.
     */
    EXCLUDE_FILE,
    /**
     * POLICY_DIR refer to the way we get differences in this directory
     */
    POLICY_DIR,
    /**
     * Policy to be aplied of a grouping of files (extension, pattern, etc)
     */
    POLICY_FILE_PATTERN,
    /**
     * POLICY_FILE refere to a specific file
     */
    POLICY_FILE
}
