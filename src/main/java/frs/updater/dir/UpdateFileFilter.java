/*
 * Holds one rule from filters.json that either excludes changed files from a patch or sets their
 * update policy. A rule matches by directory prefix, by exact file path, or by a prefix plus a
 * suffix.
 */
package frs.updater.dir;

public class UpdateFileFilter {

	/**
	 * Stays null until setPath is called, and isMatching returns false for every file while it is
	 * null or empty.
	 */
	private String path = null;
	private String patternvalue = null;
	/**
	 * A new filter defaults to exact-file exclusion with policy REPLACE_OLD_IFEXIST.
	 */
	private FileFilter filter = FileFilter.EXCLUDE_FILE;
	private UpdateFilePolicy policy = UpdateFilePolicy.REPLACE_OLD_IFEXIST;
	
    public UpdateFileFilter() {}
    
    public UpdateFileFilter(String patternvalue,FileFilter filter) {
    	this.patternvalue = patternvalue;
    	this.filter = filter;
    }
            
    public String getPatternvalue() {
		return patternvalue;
	}

	public FileFilter getFilter() {
		return filter;
	}

	
	public UpdateFilePolicy getPolicy() {
		return policy;
	}


	public void setFilter(FileFilter filter) {
		this.filter = filter;
	}

	public void setPolicy(UpdateFilePolicy policy) {
		this.policy = policy;
	}


	public void setPatternvalue(String patternvalue) {
	    if(patternvalue != null)
	    	patternvalue = patternvalue.replace("\\", "/");
		this.patternvalue = patternvalue;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	/**
	 * DIR kinds match by case-sensitive prefix, FILE kinds by whole path ignoring case, and
	 * PATTERN kinds by prefix plus suffix. For example, path "lib" with pattern ".dll" matches
	 * "lib/a.dll" but not "bin/a.dll".
	 */
	public boolean isMatching(String file)
	{
		if(file == null || file.isEmpty()){
	    		return false;
		}
	    if(path == null || path.isEmpty()){
    		return false;
	    }
	    if(filter.equals(FileFilter.EXCLUDE_DIR))
	    {
	    		if(file.startsWith(path)){
	    			return true;
	    		}
	    }
	    if(filter.equals(FileFilter.EXCLUDE_FILE))
	    {
	    		if(path.equalsIgnoreCase(file)){
	    			return true;
	    		}
	    }
	    if(filter.equals(FileFilter.EXCLUDE_FILE_PATTERN))
	    {
	    	if(file.endsWith(patternvalue) && file.startsWith(path)){
	    			return true;
	    	}
	    }	    
	    
	    if(filter.equals(FileFilter.POLICY_DIR))
	    {
	    		if(file.startsWith(path)){
	    			return true;
	    		}
	    }
	    if(filter.equals(FileFilter.POLICY_FILE))
	    {
	    		if(path.equalsIgnoreCase(file)){
	    			return true;
	    		}
	    }
	    if(filter.equals(FileFilter.POLICY_FILE_PATTERN))
	    {
	    	if(file.endsWith(patternvalue) && file.startsWith(path)){
	    			return true;
	    	}
	    }	 
		return false;
	}
}
