/*
 * Describes one changed file between the old and new trees, together with the update policy to
 * use. CreatePatch filters these, saves them to instructions.json and ApplyPatch reads them back.
 */
package frs.updater.dir;

public class UpdateFileInstruction 
{
	private String parentdir = null;
	/**
	 * Null when the file exists only on the new side; toString then prints the change as an
	 * addition rather than a modification.
	 */
	private String leftfilename = null;
	private String rightfilename = null;
	/**
	 * This default is kept unless a POLICY filter in CreatePatch overrides it.
	 */
	private UpdateFilePolicy policy = UpdateFilePolicy.REPLACE_OLD_IFDIFFERENTS;
		
	public String getParentdir() {
		return parentdir;
	}
	public void setParentdir(String parentdir) {
		this.parentdir = parentdir;
	}
	public String getLeftfilename() {
		return leftfilename;
	}
	public void setLeftfilename(String leftfilename) {
		if(leftfilename != null)
			leftfilename = leftfilename.replace("\\", "/");
		this.leftfilename = leftfilename;
	}
	public String getRightfilename() {
		return rightfilename;
	}
	public void setRightfilename(String rightfilename) {
		// Backslashes become slashes, so the path CreatePatch builds for filter matching uses
		// forward slashes in the file name; parentdir is stored as given.
		if(rightfilename != null)
			rightfilename = rightfilename.replace("\\", "/");
		this.rightfilename = rightfilename;
	}
	public UpdateFilePolicy getPolicy() {
		return policy;
	}
	public void setPolicy(UpdateFilePolicy policy) {
		this.policy = policy;
	}
	
	 @Override
	 public String toString() {
		 String s = null;
		if(leftfilename==null)
		{
			s =  "Adding:    " + parentdir + "------>" +rightfilename+ ": "+ policy.toString();
		}else{
			s =  "Modify:    " + parentdir + "------>" +rightfilename+ " <"+ leftfilename+"> :" + policy.toString();
		}
		return s;
	 }
	 
}
