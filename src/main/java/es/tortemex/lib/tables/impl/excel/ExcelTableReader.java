/*
 * Reads one sheet of an .xls or .xlsx workbook through Apache POI, loading the whole workbook in
 * the constructor. The sheet's first row gives the headers. Columns trimmed from its left shift
 * leftColumn, so column 0 of every row is the first header's column. hasNextRow and getNextRow
 * share prepareNextRow, which skips missing and blank rows and keeps one ExcelTableRow in nextRow.
 * Rows read their cells from the sheet on demand, and the typed getters are built on
 * getNumericValue and getStringValue.
 */
package es.tortemex.lib.tables.impl.excel;

import es.tortemex.lib.io.IOInput;
import es.tortemex.lib.tables.IOInputTableReader;
import es.tortemex.lib.tables.ResetableTableReader;
import es.tortemex.lib.tables.TableRow;
import es.tortemex.lib.tables.impl.TableRowBase;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelTableReader extends IOInputTableReader implements ResetableTableReader{

  /**
   * Shared by all readers, so every use is synchronized. It gives up to six decimals without
   * trailing zeros: 3.0 gives "3" and 1.23456789 gives "1.234568".
   */
  private static DecimalFormat formatter = new DecimalFormat("0.######");

  private int topRow = 0;

  private int leftColumn = 0;

  private ExcelTableRow nextRow = null;

  /**
   * Sheet row index of the next row to look at; it stays -1, as does topDataRow, when the sheet
   * has no first row.
   */
  private int nextDataRow = -1;

  private int topDataRow = -1;

  private Workbook wb = null;

  private Sheet sheet = null;

  private String[] headers = null;

  /**
   * Loads the workbook separately from any reader just to list its sheet names in order.
   */
  public static List<String> getSheetNames(IOInput src) throws IOException {
    List<String> result = new ArrayList<String>();
    Workbook wb = getWorkbook(src);
    for(int i=0; i<wb.getNumberOfSheets(); i++) {
      result.add(wb.getSheetName(i));
    }
    return result;
  }

  private static Workbook getWorkbook(IOInput src) throws IOException {
    InputStream is = null;
    try {
      is = src.getInputStream();
      if (ExcelTableFactory.isXlsx(src)) {
        return new XSSFWorkbook(is);
      } else {
        return new HSSFWorkbook(is);
      }
    } finally {
      // The workbook constructors read the stream in full, so closing the stream here leaves the
      // workbook usable.
      IOUtils.closeQuietly(is);
    }
  }

  public ExcelTableReader(IOInput src) throws IOException {
    this(src, null);
  }

  public ExcelTableReader(IOInput src, String sheetName) throws IOException {
    super(src);
    this.wb = getWorkbook(src);
    if (sheetName != null) {
      for(int i=0; i<wb.getNumberOfSheets(); i++) {
        if (wb.getSheetName(i).equals(sheetName)) {
          sheet = wb.getSheetAt(i);
          break;
        }
      }
      // A name matching no sheet, compared case-sensitively, fails here; a null name takes the
      // first sheet.
      if (sheet == null) {
        throw new IllegalArgumentException("Sheet '"+ sheetName +"' not found.");
      }
    } else {
      sheet = wb.getSheetAt(0);
    }
    List<String> tmpHeaders = new ArrayList<String>();
    Row firstRow = sheet.getRow(topRow);
    if (firstRow == null) {
      this.headers = null;
      return;
    }
    // getLastCellNum is one past the last cell index, so this covers every cell; a missing cell
    // gives a null header, which counts as empty below.
    for(int col = leftColumn; col < firstRow.getLastCellNum(); col++) {
      tmpHeaders.add(getStringValue(firstRow.getCell(col)));
    }
    // Cut off empty columns at the end
    while(tmpHeaders.size() > 0 && StringUtils.isEmpty(tmpHeaders.get(tmpHeaders.size() - 1))) {
      tmpHeaders.remove(tmpHeaders.size() - 1);
    }
    // Cut off empty columns at the start
    while(tmpHeaders.size() > 0 && StringUtils.isEmpty(tmpHeaders.get(0))) {
      tmpHeaders.remove(0);
      leftColumn++;
    }
    this.headers = tmpHeaders.toArray(new String[0]);
    nextDataRow = topRow + 1;
    topDataRow = nextDataRow;
    // The index starts one below the first data row, and prepareNextRow calls nextRowIndex for
    // each sheet row it passes, blank ones included.
    setRowIndex(nextDataRow - 1);
  }

  @Override
  public String[] getHeaders() {
    return headers;
  }

  @Override
  public boolean hasNextRow() {
    prepareNextRow();
    return nextRow != null;
  }

  @Override
  public TableRow getNextRow() {
    prepareNextRow();
    TableRow result = nextRow;
    nextRow = null;
    return result;
  }

  private void prepareNextRow() {
    if (nextRow != null) {
      return;
    }
    Row row = null;
    // A null or blank row is dropped and the loop moves on; past getLastRowNum, nextRow stays
    // null.
    while(row == null && nextDataRow <= sheet.getLastRowNum()) {
      row = sheet.getRow(nextDataRow);
      if (row == null || isEmptyRow(row)) {
        row = null;
      }
      nextDataRow++;
      nextRowIndex();
    }
    if (row == null) {
      return;
    }
    nextRow = new ExcelTableRow(row);
    nextRow.setSourceInfo(getLineInfo());
  }

  private boolean isEmptyRow(Row row) {
    if (row == null) {
      return true;
    }
    // Checks from column 0, not from leftColumn, and whitespace-only text counts as empty.
    for(int i = 0; i < row.getLastCellNum(); i++) {
      Cell cell = row.getCell(i);
      if (cell != null) {
        String value = getStringValue(cell);
        if (!StringUtils.isEmpty(value) && !StringUtils.isWhitespace(value)) {
          return false;
        }
      }
    }
    return true;
  }

  @Override
  public void close() {
    // Nothing to do here
  }

  @Override
  public boolean isFirstRow() {
    // True only until a row is prepared; hasNextRow alone already advances nextDataRow, so this
    // turns false before getNextRow is called.
    return topDataRow == nextDataRow;
  }

  @Override
  public void reset() throws Exception {
    // Only the row position is rewound, and a row fetched ahead is dropped; the workbook is not
    // read again.
    nextDataRow = topDataRow;
    nextRow = null;
    setRowIndex(nextDataRow - 1);
  }

  /**
   * Rows read their cells from the live sheet and report the header count when there are headers.
   */
  class ExcelTableRow extends TableRowBase implements TableRow {

    public ExcelTableRow() {
      super(ExcelTableReader.this.headers);
    }

    public ExcelTableRow(Row r) {
      this();
      this.row = r;
    }

    private Row row;

    @Override
    public int getCount() {
      // Without a header row every cell of the row counts.
      return ExcelTableReader.this.headers == null ? row.getLastCellNum()
          : ExcelTableReader.this.headers.length;
    }

    @Override
    public Date getDate(int i) {
      Cell c = getCell(i);
      if (c == null) {
        return null;
      }
      return c.getDateCellValue();
    }

    @Override
    public Integer getInt(int i) {
      Double value = getNumericValue(getCell(i));
      if (value != null) {
        // intValue cuts toward zero: 2.9 gives 2 and -2.9 gives -2.
        return value.intValue();
      }
      else return null;
    }

    @Override
    public Boolean getBoolean(int i) {
      // Any non-zero value is true, so 0.5 gives true.
      Double value = getNumericValue(getCell(i));
      if (value != null) {
        return value != 0;
      } else {
        return null;
      }
    }

    @Override
    public Float getFloat(int i) {
      Double value = getNumericValue(getCell(i));
      if (value != null) {
        return value.floatValue();
      } else {
        return null;
      }
    }

    @Override
    public String get(int i) {
      Cell cell = getCell(i);
      return getStringValue(cell);
    }

    private Cell getCell(int col) {
      // Negative columns give null. Column 0 is the sheet's leftColumn, the first header's column.
      if (col > -1 && col + leftColumn <= row.getLastCellNum()) {
        return row.getCell(col + leftColumn);
      } else {
        return null;
      }
    }

  }

  // Static helper methods

  public static String getStringValue(Cell cell) {
    // A null cell gives null; booleans give "true" or "false", and numbers go through formatter.
    if (cell != null) {
      switch (cell.getCellType()) {
      case Cell.CELL_TYPE_BOOLEAN:
        return toString(cell.getBooleanCellValue());
      case Cell.CELL_TYPE_NUMERIC:
        Double value = getNumericValue(cell);
        synchronized(formatter) {
          return value == null ? null : formatter.format(value);
        }
      case Cell.CELL_TYPE_STRING:
        return cell.getStringCellValue();

      // Other cell types (formulas, blanks, errors) are returned as empty strings
      default:
        return "";
      }
    }
    return null;
  }

  private static String toString(Object obj) {
    return obj == null ? null : obj.toString();
  }

  /**
   * A string cell is parsed as a double, so text such as "abc" makes getInt, getFloat and
   * getBoolean throw NumberFormatException; booleans count as 1.0 or 0, so getInt on TRUE gives 1.
   */
  private static Double getNumericValue(Cell cell) {
    if (cell == null) {
      return null;
    } else if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
      return cell.getNumericCellValue();
    } else if (cell.getCellType() == Cell.CELL_TYPE_BOOLEAN) {
      return cell.getBooleanCellValue() ? 1.0 : 0;
    } else if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
      return Double.parseDouble(getStringValue(cell));
    } else {
      return null;
    }
  }

}
