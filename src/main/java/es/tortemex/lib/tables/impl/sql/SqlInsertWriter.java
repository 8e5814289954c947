/*
 * Turns rows of string values into batched SQL INSERT statements for one table and writes them to
 * a stream. The column list comes from writeHeaders or the first TableRow, and must be set before
 * the first row. Each row either opens a new INSERT or continues the current one. close ends any
 * open statement with a semicolon and reports write failures.
 */
package es.tortemex.lib.tables.impl.sql;

import es.tortemex.lib.io.IOOutput;
import es.tortemex.lib.tables.TableRow;
import es.tortemex.lib.tables.TableWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class SqlInsertWriter implements TableWriter {

  private OutputStream out;
  private PrintWriter writer;
  private String table;
  private String[] headers;
  /**
   * Rows in the current INSERT statement; 0 means the next row must open a new statement.
   */
  int rowCount = 0;

  public SqlInsertWriter(String table, IOOutput out) throws IOException {
    this.table = table;
    this.out = out.getOutputStream();
    this.writer = new PrintWriter(new OutputStreamWriter(this.out));
  }

  @Override
  public void writeHeaders(String[] headers) {
    this.headers = headers;
  }

  @Override
  public void writeRow(String[] values) {
    StringBuffer sql = new StringBuffer();
    if (rowCount == 0) {
      sql.append("INSERT INTO ");
      sql.append(table);
      sql.append("(");
      sql.append(StringUtils.join(headers, ","));
      sql.append(") VALUES ");
    } else {
      sql.append(", \n");
    }
    sql.append("(");
    for (int i = 0; i < values.length; i++) {
      if (i > 0) sql.append(",");
      if (values[i] == null) {
        sql.append("NULL");
      } else if (values[i].length() > 0 && StringUtils.isNumeric(values[i])) {
        sql.append(values[i]);
      } else {
        sql.append("'");
        sql.append(StringEscapeUtils.escapeSql(values[i]));
        sql.append("'");
      }
    }
    sql.append(")\n");

    rowCount++;

    // Close the current INSERT statement every 51 rows and start a new one
    if (rowCount > 50) {
      sql.append(";\n");
      rowCount = 0;
    }

    writer.println(sql.toString());
    writer.flush();
  }

  @Override
  public void writeRow(TableRow row) {
    if (headers == null) headers = row.getHeaders();
    writeRow(row.getValues());
  }

  @Override
  public void close() {
    // A count of 0 means either no row was written or the last statement already got its semicolon
    // at 51 rows.
    if (rowCount > 0) {
      writer.print(";");
      writer.flush();
    }
    // The writer does not throw on I/O errors, so its error flag tells whether all rows were written.
    boolean failed = writer.checkError();
    IOUtils.closeQuietly(out);
    if (failed) {
      throw new IllegalArgumentException("Failed to write file.");
    }
  }
}
