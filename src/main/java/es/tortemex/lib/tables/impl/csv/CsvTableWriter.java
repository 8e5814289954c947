package es.tortemex.lib.tables.impl.csv;

import au.com.bytecode.opencsv.CSVWriter;

import es.tortemex.lib.io.IOOutput;
import es.tortemex.lib.tables.TableWriter;
import es.tortemex.lib.tables.impl.TextBasedTableWriter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class CsvTableWriter extends TextBasedTableWriter implements TableWriter {

  private CSVWriter csvWriter;

  private CsvTableConfig config;

  public CsvTableWriter(IOOutput out, CsvTableConfig config) throws UnsupportedEncodingException,
      IOException {
    super(out);
    this.config = config;

  }

  /**
   * Built on the first write, so nothing is created if no row is ever written. A space quote
   * character means none was chosen, so values are written without quotes.
   */
  private void init() {
    if (csvWriter == null) {
      char quote = config.getQuoteChar() == ' ' ? CSVWriter.NO_QUOTE_CHARACTER : config
          .getQuoteChar();
      csvWriter = new CSVWriter(out, config.getDelimiterChar(), quote, config
          .getEscapeChar(), config.getEolString());

    }
  }

  @Override
  public void writeRow(String[] values) {
    init();
    csvWriter.writeNext(values);
  }

  @Override
  public void writeHeaders(String[] headers) {
    // Headers are written as an ordinary row, with the same quoting and escaping.
    writeRow(headers);
  }

  @Override
  public void close() {
    try {
      if (csvWriter != null) {
        // Flushes before super.close so buffered rows reach the output; IOExceptions are dropped,
        // and super.close runs and the field is cleared either way.
        csvWriter.flush();
      }
    } catch (IOException e) {
      // Ignore
    } finally {
      csvWriter = null;
      super.close();
    }
  }
}
