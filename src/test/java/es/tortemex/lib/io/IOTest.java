/*
 * Exercises the IO layer in three ways: IOStorageUtil path splitting, IOCachedInput's copy
 * lifetime and its recovery after a cut-short fetch, and IOHttpInput read through TableUtils
 * against an in-process HttpServer. Cached and HTTP inputs are checked by opening a table reader
 * on them, so the data must pass through the same factory lookup that real callers use. Files go
 * into a fresh JUnit temporary folder for each test.
 */
package es.tortemex.lib.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import es.tortemex.lib.TestFiles;
import es.tortemex.lib.io.impl.IOCachedInput;
import es.tortemex.lib.io.impl.IOFileInput;
import es.tortemex.lib.io.impl.IOHttpInput;
import es.tortemex.lib.io.impl.IOInputStreamInput;
import es.tortemex.lib.io.storage.IOStorageUtil;
import es.tortemex.lib.tables.TableReader;
import es.tortemex.lib.tables.TableUtils;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IOTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Opens a reader on the input and returns column 0 of the first row after the headers; the
	 * finally closes the reader even when reading throws, so each call starts from a closed
	 * reader.
	 */
	private static String firstValue(IOInput in) throws IOException {
		TableReader reader = TableUtils.getTableReader(in);
		try {
			return reader.getNextRow().get(0);
		} finally {
			reader.close();
		}
	}

	@Test
	public void storagePathSplitsDigitsIntoFolders() {
		// The expected values give the rule: 12345 with width 2 becomes "01/23/45", digits
		// left-padded with zeros to whole groups and joined by slashes; 7 with width 3 is one
		// padded group "007" with no slash; a null id gives null rather than throwing.
		assertEquals("01/23/45", IOStorageUtil.getPath(12345L, 2));
		assertEquals("007", IOStorageUtil.getPath(7L, 3));
		assertNull(IOStorageUtil.getPath(null, 2));
	}

	@Test
	public void cachedInputServesCopyUntilItIsOlderThanDuration() throws Exception {
		// The header is "n" and the single data row is "1", so firstValue reads "1" until the
		// source changes.
		File source = TestFiles.write(tmp.getRoot(), "source.csv", "n\n1\n");
		File copy = new File(tmp.getRoot(), "copy");
		// Both inputs keep a copy for 60000 ms; one gets a null copy location and the other the
		// file "copy", which the test can later backdate.
		IOCachedInput temp = new IOCachedInput(new IOFileInput(source), null, 60000);
		IOCachedInput located = new IOCachedInput(new IOFileInput(source), copy, 60000);
		assertEquals("1", firstValue(temp));
		assertEquals("1", firstValue(located));
		// Rewriting the source must not change what either input serves while its copy is younger
		// than 60000 ms.
		TestFiles.write(tmp.getRoot(), "source.csv", "n\n2\n");
		assertEquals("1", firstValue(temp));
		assertEquals("1", firstValue(located));
		// Backdating the copy by 120000 ms makes it twice as old as the 60000 ms limit, so the
		// located input must fetch the source again and see "2".
		copy.setLastModified(System.currentTimeMillis() - 120000);
		assertEquals("2", firstValue(located));
	}

	@Test
	public void cachedInputFetchesAgainAfterCopyWasCutShort() throws Exception {
		// The first getInputStream call serves only the header and the second serves the header
		// plus row "2"; calls counts the calls and picks the text.
		final String[] texts = { "n\n", "n\n2\n" };
		final int[] calls = { 0 };
		IOInput source = new IOInputStreamInput(null, "s.csv", null, null) {
			@Override
			public InputStream getInputStream() {
				// Only the first stream is cut: when it reaches its end it throws instead of
				// returning -1, so the fetch fails after the header bytes were already copied.
				final boolean cut = calls[0] == 0;
				return new FilterInputStream(new ByteArrayInputStream(texts[calls[0]++].getBytes(StandardCharsets.UTF_8))) {
					@Override
					public int read(byte[] b, int off, int len) throws IOException {
						int n = super.read(b, off, len);
						if (n < 0 && cut)
							throw new IOException("connection lost");
						return n;
					}
				};
			}
		};
		IOCachedInput cached = new IOCachedInput(source, new File(tmp.getRoot(), "copy"), 60000);
		try {
			// The failure while copying must reach the caller as an IOException.
			cached.getInputStream();
			fail();
		} catch (IOException ex) {
			// expected
		}
		// The next read must not reuse the header-only copy left by the failed fetch; it has to
		// fetch again, get the second text, and so return "2".
		assertEquals("2", firstValue(cached));
	}

	@Test
	public void httpInputIsReadThroughTableUtils() throws Exception {
		final byte[] body = "id,name\n1,Ann\n".getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system choose a free port and a backlog of 0 takes the system default;
		// the real port is read back from getAddress below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Only /people.csv exists (200); any other path gets 404, and a HEAD request gets the
			// headers with no body.
			boolean found = ex.getRequestURI().getPath().equals("/people.csv");
			boolean head = ex.getRequestMethod().equals("HEAD");
			ex.getResponseHeaders().set("Content-Type", "text/csv");
			// A length of -1 tells HttpServer that no body follows; otherwise the exact body
			// length is sent.
			ex.sendResponseHeaders(found ? 200 : 404, found && !head ? body.length : -1);
			try (OutputStream os = ex.getResponseBody()) {
				if (found && !head)
					os.write(body);
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			TableReader reader = TableUtils.getTableReader(new IOHttpInput(base + "/people.csv"));
			assertArrayEquals(new String[] { "id", "name" }, reader.getHeaders());
			assertEquals("Ann", reader.getNextRow().get("name"));
			reader.close();
			try {
				// A 404 answer must surface as an IOException from getInputStream.
				new IOHttpInput(base + "/missing.csv").getInputStream();
				fail();
			} catch (IOException ex) {
				// expected
			}
		} finally {
			// stop(0) ends the server at once; it sits in finally so a failed assertion still
			// frees the port.
			server.stop(0);
		}
	}
}
