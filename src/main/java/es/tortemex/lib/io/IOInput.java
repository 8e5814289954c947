/*
 * Metadata plus a way to open the data for reading.
 */
package es.tortemex.lib.io;

import java.io.IOException;
import java.io.InputStream;

public interface IOInput extends IOInfo{

	InputStream getInputStream() throws IOException;
}
