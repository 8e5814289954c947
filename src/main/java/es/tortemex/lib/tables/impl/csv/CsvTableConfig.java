/*
 * Holds the delimiter, quote and escape characters and the line ending used for CSV reading and
 * writing, defaulting to comma, double quote, backslash and "\n". The map constructor takes each
 * setting from its key. A missing key or an empty value keeps the default, and only the first
 * character of a longer value is used. CsvTableFactory then uses the setters to change the
 * delimiter and quote for tab-separated data.
 */
package es.tortemex.lib.tables.impl.csv;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CsvTableConfig {

  public static final String CSV_DELIMITER = "csv.delimiter";
  public static final String CSV_QUOTE = "csv.quote";
  public static final String CSV_ESCAPE = "csv.escape";
  public static final String CSV_EOL = "csv.eol";
  private char delimiterChar = ',';
  private char escapeChar = '\\';
  private char quoteChar = '"';
  private String eolString = "\n";

  public CsvTableConfig() {
  }

  /**
   * A null map leaves every default in place.
   */
  public CsvTableConfig(Map<String, String> config) {
    if (config == null) {
      return;
    }
    this.delimiterChar = getChar(config, CSV_DELIMITER, delimiterChar);
    this.quoteChar = getChar(config, CSV_QUOTE, quoteChar);
    this.escapeChar = getChar(config, CSV_ESCAPE, escapeChar);
    this.eolString = getString(config, CSV_EOL, eolString);

  }

  private String getString(Map<String, String> config, String key, String defaultValue) {
    if (config == null) {
      return defaultValue;
    }
    String value = config.get(key);
    return StringUtils.isEmpty(value) ? defaultValue : value;
  }

  /**
   * For example "csv.delimiter" mapped to ";|" gives ';', while an absent key or "" keeps
   * defaultChar.
   */
  private char getChar(Map<String, String> config, String key, char defaultChar) {
    if (config == null) {
      return defaultChar;
    }
    String value = config.get(key);
    if (StringUtils.isEmpty(value)) {
      return defaultChar;
    }
    return value.charAt(0);
  }

  public char getDelimiterChar() {
    return delimiterChar;
  }

  public void setDelimiterChar(char delimiterChar) {
    this.delimiterChar = delimiterChar;
  }

  public char getEscapeChar() {
    return escapeChar;
  }

  public void setEscapeChar(char escapeChar) {
    this.escapeChar = escapeChar;
  }

  public char getQuoteChar() {
    return quoteChar;
  }

  public void setQuoteChar(char quoteChar) {
    this.quoteChar = quoteChar;
  }

  public String getEolString() {
    return eolString;
  }

  public void setNewLineChar(String eolString) {
    this.eolString = eolString;
  }
}
