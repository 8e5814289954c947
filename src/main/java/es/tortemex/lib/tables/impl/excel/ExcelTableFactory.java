/*
 * Builds Excel table readers and writers for .xls and .xlsx names and content types, which it
 * passes to TableFactoryBase for matching. The create methods that take a map ignore it and
 * delegate to the plain ones. Further overloads pick a sheet by name, and writers created without
 * one get "Sheet 1". isXlsx lets ExcelTableReader choose between the XSSF and HSSF workbook
 * classes.
 */
package es.tortemex.lib.tables.impl.excel;

import es.tortemex.lib.io.IOInfo;
import es.tortemex.lib.io.IOInput;
import es.tortemex.lib.io.IOOutput;
import es.tortemex.lib.tables.TableFactory;
import es.tortemex.lib.tables.TableReader;
import es.tortemex.lib.tables.TableWriter;
import es.tortemex.lib.tables.impl.TableFactoryBase;

import java.io.IOException;
import java.util.Map;

public class ExcelTableFactory extends TableFactoryBase implements TableFactory {

  public static String EXTENSION_XLS = ".xls";
  public static String CONTENT_TYPE_XLS = "application/vnd.ms-excel";

  public static String EXTENSION_XLSX = ".xlsx";
  public static String CONTENT_TYPE_XLSX ="application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
  public ExcelTableFactory() {
    super(new String[]{EXTENSION_XLS, EXTENSION_XLSX}, new String[]{CONTENT_TYPE_XLS, CONTENT_TYPE_XLSX});
  }

  @Override
  public TableReader create(IOInput in) throws IOException {
    return new ExcelTableReader(in);
  }

  @Override
  public boolean supports(IOInfo src) {
    // A name ending in ".csv", in any case, is refused even when the content type is an Excel one.
    if (src != null && src.getName() != null && src.getName().toLowerCase().endsWith(".csv")) {
      return false;
    } else {
      return super.supports(src);
    }
  }

  @Override
  public TableReader create(IOInput in, Map<String, String> config) throws IOException {
    return create(in);
  }

  public TableReader create(IOInput in, String sheet) throws IOException {
    return new ExcelTableReader(in, sheet);
  }

  @Override
  public TableWriter create(IOOutput out) {
    return new ExcelTableWriter(out, "Sheet 1");
  }

  public TableWriter create(IOOutput out, String sheetname) {
    return new ExcelTableWriter(out, sheetname);
  }

  @Override
  public TableWriter create(IOOutput out, Map<String, String> config) throws IOException {
    return create(out);
  }

  /**
   * The content type is checked first, then the name suffix in any case; anything else is treated
   * as .xls.
   */
  public static boolean isXlsx(IOInfo src) {
    if (src.getContentType() != null && src.getContentType().equals(CONTENT_TYPE_XLSX)) {
      return true;
    }
    return (src.getName() != null && src.getName().toLowerCase().endsWith(EXTENSION_XLSX));
  }
}
