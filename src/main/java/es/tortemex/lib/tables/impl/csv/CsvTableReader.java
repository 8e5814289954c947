/*
 * Reads CSV text row by row through opencsv's CSVReader and takes the first line as trimmed
 * headers. Nothing is opened until the first getHeaders, hasNextRow or getNextRow call runs init.
 * hasNextRow reads one row ahead into nextRow, and getNextRow hands that row out and clears it, so
 * mixing the two skips no row. Each data row is padded with nulls or cut to the header count.
 */
package es.tortemex.lib.tables.impl.csv;

import au.com.bytecode.opencsv.CSVReader;

import es.tortemex.lib.io.IOInput;
import es.tortemex.lib.tables.IOInputTableReader;
import es.tortemex.lib.tables.ResetableTableReader;
import es.tortemex.lib.tables.TableRow;
import es.tortemex.lib.tables.impl.StringTableRow;

import java.io.IOException;
import java.io.InputStreamReader;

public class CsvTableReader extends IOInputTableReader implements ResetableTableReader {

  private String[] headers;

  private String[] nextRow;

  private CSVReader reader;

  private CsvTableConfig config;

  private boolean hasInitialized = false;

  public CsvTableReader(IOInput src, CsvTableConfig config) throws IOException {
    super(src);
    this.config = config;
  }

  private void init() throws IOException {
    // Set before reading the header so that the getNextValues call below does not run init again.
    hasInitialized = true;
    // Starts at -1 because getNextValues calls nextRowIndex for every line it reads, the header
    // included, and isFirstRow tests for an index of 0 or less.
    setRowIndex(-1);
    if (config.getQuoteChar() == ' ') {
      reader = new CSVReader(new InputStreamReader(getInput().getInputStream()), config
          .getDelimiterChar());
    } else {
      reader = new CSVReader(new InputStreamReader(getInput().getInputStream()), config
          .getDelimiterChar(), config.getQuoteChar());
    }
    // On reset, headers still holds the earlier array, so the new header line is fitted to that
    // array's length.
    headers = getNextValues();
    if (headers != null) {
      for (int i = 0; i < headers.length; i++) {
        headers[i] = headers[i].trim();
      }
    }
    nextRow = null;
  }

  @Override
  public synchronized String[] getHeaders() {
    if (!hasInitialized) {
      try {
        init();
      } catch (IOException ex) {
        throw new IllegalArgumentException("Failed to initialize CSV file.", ex);
      }
    }
    return headers;
  }

  @Override
  public boolean hasNextRow() {
    // Before init this falls through, so that getNextValues starts the reader.
    if (hasInitialized && reader == null) {
      return false;
    }
    if (nextRow == null) {
      nextRow = getNextValues();
    }
    return nextRow != null;
  }

  private String[] getNextValues() {
    if (!hasInitialized) {
      try {
        init();
      } catch (IOException ex) {
        // getHeaders wraps an init failure in an exception, but here the failure simply reads as
        // no more rows.
        return null;
      }
    }
    if (reader == null) {
      return null;
    }
    String[] line = null;
    try {
      line = resize(reader.readNext(), headers == null ? null : headers.length);
    } catch (IOException e) {
      close();
      throw new IllegalArgumentException("Failed to read CSV file.", e);
    }
    // At the end of input the parser is closed here; a read error closes it and is passed on.
    if (line == null) {
      close();
      return null;
    }
    nextRowIndex();
    return line;
  }

  /**
   * With size 3, ["a","b"] becomes ["a","b",null] and ["a","b","c","d"] becomes ["a","b","c"].
   */
  private String[] resize(String[] values, Integer size) {
    if (values == null || size == null || values.length == size) {
      return values;
    }
    String[] result = new String[size];
    for (int i = 0; i < Math.min(size, values.length); i++) {
      result[i] = values[i];
    }
    return result;
  }

  @Override
  public TableRow getNextRow() {
    if (nextRow == null) {
      nextRow = getNextValues();
    }
    if (nextRow == null) {
      return null;
    }
    StringTableRow result = new StringTableRow(headers, nextRow, getDateFormat(), getDateTimeFormat());
    result.setSourceInfo(getLineInfo());
    nextRow = null;
    return result;
  }

  @Override
  public void close() {
    // Returns at once if the reader is already closed, as it is after the end of input.
    if (reader == null) {
      return;
    }
    try {
      reader.close();
    } catch (IOException e) {
      // ignore exception
    }
    reader = null;
  }

  @Override
  public boolean isFirstRow() {
    return getRowIndex() <= 0;
  }

  @Override
  public void reset() throws Exception {
    close();
    init();
  }

}
