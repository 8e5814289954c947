/*
 * Turns a numeric id into a nested folder path by splitting its digits into groups of a fixed
 * size, counted from the right.
 */
package es.tortemex.lib.io.storage;

public class IOStorageUtil {

	public static String getPath(Long id, int folderNameSize){
		
		if(id==null)
			return null;
		
		StringBuffer result = new StringBuffer(id.toString());
		
		// For example, 12345 with size 2 gets slashes at positions 3 and then 1, giving 1/23/45;
		// pos then ends at -1, so one leading zero makes 01/23/45.
		int pos = result.length() - folderNameSize; 
		while(pos>0){
			result.insert(pos, "/");
			pos = pos - folderNameSize;
		}
		while(pos<0){
			result.insert(0, "0");
			pos++;
		}
		
		return result.toString();
	}
}
