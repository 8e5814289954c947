/*
 * Starts the MagpiServer stub on a free port, points IOMagpiInput at it through the magpi.host
 * system property, and reads a CSV form export through TableUtils. It also checks that a wrong
 * password and an unknown form each fail inside the IOMagpiInput constructor, with a message
 * naming the form.
 */
package es.tortemex.lib.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.tortemex.lib.TestFiles;
import es.tortemex.lib.io.impl.IOMagpiInput;
import es.tortemex.lib.tables.TableReader;
import es.tortemex.lib.tables.TableUtils;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import magpi.MagpiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MagpiTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void magpiInputReadsFormExport() throws Exception {
		TestFiles.write(tmp.getRoot(), "people.csv", "id,name\n1,Ann\n2,Bo\n");
		HttpServer server = MagpiServer.start(0, tmp.getRoot(), "ann", "secret");
		// The property can only be set after start, because the port is chosen then; it is cleared
		// in finally so later tests in the JVM do not see it.
		System.setProperty("magpi.host", "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			TableReader reader = TableUtils.getTableReader(new IOMagpiInput("people", "csv", "ann", "secret"));
			assertArrayEquals(new String[] { "id", "name" }, reader.getHeaders());
			assertEquals("Ann", reader.getNextRow().get("name"));
			assertEquals("Bo", reader.getNextRow().get("name"));
			assertEquals(false, reader.hasNextRow());
			// Each pair is a form id and a password: the first has the wrong password, the second
			// an unknown form with the right one; both must throw already at construction.
			for (String[] bad : new String[][] { { "people", "wrong" }, { "nope", "secret" } }) {
				try {
					new IOMagpiInput(bad[0], "csv", "ann", bad[1]);
					fail();
				} catch (IOException ex) {
					assertTrue(ex.getMessage(), ex.getMessage().startsWith("Failed to load document " + bad[0]));
				}
			}
		} finally {
			server.stop(0);
			System.clearProperty("magpi.host");
		}
	}
}
