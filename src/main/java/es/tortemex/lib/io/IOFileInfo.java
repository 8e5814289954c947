/*
 * Extends the name, content type and encoding metadata with the backing file.
 */
package es.tortemex.lib.io;

import java.io.File;

public interface IOFileInfo extends IOInfo{

	public File getFile();
}
