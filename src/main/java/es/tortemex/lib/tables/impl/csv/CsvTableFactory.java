package es.tortemex.lib.tables.impl.csv;

import es.tortemex.lib.io.IOInfo;
import es.tortemex.lib.io.IOInput;
import es.tortemex.lib.io.IOOutput;
import es.tortemex.lib.tables.TableFactory;
import es.tortemex.lib.tables.TableReader;
import es.tortemex.lib.tables.TableWriter;
import es.tortemex.lib.tables.impl.TableFactoryBase;

import java.io.IOException;
import java.util.Map;

public class CsvTableFactory extends TableFactoryBase implements TableFactory {

  public static final String CSV_CONTENT_TYPE_TEXT = "text/csv";
  public static final String CSV_CONTENT_TYPE_APP = "application/csv";
  public static final String TAB_CONTENT_TYPE = "text/tab-separated-values";
  public static final String CSV_EXTENSION = ".csv";
  public static final String TAB_EXTENSION_TAB = ".tab";
  public static final String TAB_EXTENSION_TSV = ".tsv";
  public static final String[] CONTENT_TYPES = new String[] { CSV_CONTENT_TYPE_TEXT,
      CSV_CONTENT_TYPE_APP, TAB_CONTENT_TYPE };
  public static final String[] EXTENSIONS = new String[] { CSV_EXTENSION, TAB_EXTENSION_TAB,
      TAB_EXTENSION_TSV };

  public CsvTableFactory() {
    super(EXTENSIONS, CONTENT_TYPES);
  }

  @Override
  public TableReader create(IOInput in, Map<String, String> config) throws IOException {
    return new CsvTableReader(in, getConfig(in, config));

  }

  @Override
  public TableWriter create(IOOutput out, Map<String, String> config) throws IOException {
    return new CsvTableWriter(out, getConfig(out, config));
  }

  /**
   * Tab-separated data is recognised by content type or by a ".tab"/".tsv" name suffix in any
   * case; an input without a name is known by its content type alone.
   */
  private CsvTableConfig getConfig(IOInfo file, Map<String, String> config) {
    CsvTableConfig csvConfig = new CsvTableConfig(config);
    if (TAB_CONTENT_TYPE.equals(file.getContentType()) || file.getName() != null
        && (file.getName().toLowerCase().endsWith(TAB_EXTENSION_TAB)
        || file.getName().toLowerCase().endsWith(TAB_EXTENSION_TSV))) {
      // The tab only replaces the delimiter when the map sets none, so an explicit csv.delimiter
      // always wins.
      if (config == null || config.get(CsvTableConfig.CSV_DELIMITER) == null) {
        csvConfig.setDelimiterChar('\t');
      }
      // Likewise, when the map sets no quote it becomes a space, which CsvTableReader takes as "no
      // quote given" and builds its parser without one, and CsvTableWriter writes values unquoted.
      if (config == null || config.get(CsvTableConfig.CSV_QUOTE) == null) {
        csvConfig.setQuoteChar(' ');
      }
    }
    return csvConfig;
  }

}
