/*
 * Descriptive metadata shared by every input and output: a name, a content type and an encoding.
 */
package es.tortemex.lib.io;

public interface IOInfo {

	String getName();
	String getContentType();
	String getEncoding();
}
