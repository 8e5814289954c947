/*
 * Metadata plus a way to open a destination for writing.
 */
package es.tortemex.lib.io;

import java.io.IOException;
import java.io.OutputStream;

public interface IOOutput extends IOInfo{

	OutputStream getOutputStream() throws IOException;
}
