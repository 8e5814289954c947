/*
 * Creates table readers or writers for a format. It reports which inputs and outputs it supports
 * and whether it can read, write or both. An optional map of string settings can be passed at
 * creation.
 */
package es.tortemex.lib.tables;

import es.tortemex.lib.io.IOInfo;
import es.tortemex.lib.io.IOInput;
import es.tortemex.lib.io.IOOutput;

import java.io.IOException;
import java.util.Map;

public interface TableFactory {

	boolean supports(IOInfo ioInfo);
	String[] getSupportedContentTypes();

	boolean canRead();	
	TableReader create(IOInput input) throws IOException;
	TableReader create(IOInput input, Map<String, String> config) throws IOException;

	boolean canWrite();
	TableWriter create(IOOutput output) throws IOException;
	TableWriter create(IOOutput output, Map<String, String> config) throws IOException;
}
