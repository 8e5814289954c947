/*
 * Keyed store of inputs: load and remove take a type alongside the key, and save and remove return
 * a boolean.
 */
package es.tortemex.lib.io.storage;

import es.tortemex.lib.io.IOInput;

import java.io.IOException;

public interface IOStorage {

	IOInput load(String key, String type) throws IOException;

	boolean save(String key, IOInput input) throws IOException;
	
	boolean remove(String key, String type) throws IOException;
	
}
