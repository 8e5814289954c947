/*
 * Builds an Excel workbook in memory and writes it to the output only when close is called. The
 * constructor asks ExcelTableFactory whether the output is XLSX, picks the matching workbook type,
 * creates one sheet and a bold, left-aligned style for headers. Each write call appends one row at
 * the next row index, storing every value as a string cell, with the bold style only on header
 * rows.
 */
package es.tortemex.lib.tables.impl.excel;

import es.tortemex.lib.io.IOOutput;
import es.tortemex.lib.tables.TableRow;
import es.tortemex.lib.tables.TableWriter;

import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelTableWriter implements TableWriter {
    private IOOutput out;
    private Workbook wb;
    private Sheet sheet;
    private CellStyle styleBold;
    /**
     * Index of the next sheet row, shared by headers and data, so headers land on row 0 only if
     * writeHeaders is called before any other write.
     */
    private int rowIndex = 0;

    public ExcelTableWriter(IOOutput out, String sheetName) {
        this.out = out;
        if (ExcelTableFactory.isXlsx(out)) {
            wb = new XSSFWorkbook();
        } else {
            wb = new HSSFWorkbook();
        }
        sheet = wb.createSheet(sheetName);

        Font font = wb.createFont();
        font.setBoldweight(Font.BOLDWEIGHT_BOLD);
        styleBold = wb.createCellStyle();
        styleBold.setAlignment(CellStyle.ALIGN_LEFT);
        styleBold.setFont(font);
    }

    /**
     * Fills columns 0 to values.length - 1; a null style leaves the cells with the workbook
     * default. An empty array still creates an empty row and uses up one index.
     */
    private void writeRow(String[] values, CellStyle style) {
        Row row = sheet.createRow(rowIndex);
        rowIndex++;
        for (int i = 0; i < values.length; i++) {
            Cell c = row.createCell(i);
            c.setCellValue(values[i]);
            c.setCellType(Cell.CELL_TYPE_STRING);
            if (style != null) {
                c.setCellStyle(style);
            }
        }
    }

    @Override
    public void writeHeaders(String[] headers) {
        writeRow(headers, styleBold);

    }

    @Override
    public void writeRow(String[] values) {
        writeRow(values, null);
    }

    @Override
    public void writeRow(TableRow row) {
        writeRow(row.getValues(), null);
    }

    /**
     * The whole workbook is written here. An exception while getting the stream or writing is
     * passed on as an IllegalArgumentException. The stream is closed either way.
     */
    @Override
    public void close() {
        OutputStream os = null;
        try {
            // The stream is opened only here, so nothing reaches the output until close; every row
            // and header must be written before this call.
            os = out.getOutputStream();
            wb.write(os);
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to write Excel file.", e);
        } finally {
            IOUtils.closeQuietly(os);
        }
    }

}
