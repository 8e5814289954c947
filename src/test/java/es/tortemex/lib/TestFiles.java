package es.tortemex.lib;

import es.tortemex.lib.tables.TableReader;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Small helpers shared by the tests: text files in a temp folder and the rows of a reader.
 */
public class TestFiles {

	public static File write(File dir, String name, String text) throws IOException {
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	public static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	public static List<List<String>> rows(TableReader reader) {
		List<List<String>> result = new ArrayList<List<String>>();
		while (reader.hasNextRow())
			result.add(Arrays.asList(reader.getNextRow().getValues()));
		return result;
	}
}
