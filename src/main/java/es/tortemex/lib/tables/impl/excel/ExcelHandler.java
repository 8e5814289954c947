package es.tortemex.lib.tables.impl.excel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that passes rows of one named worksheet to a consuming thread one at a time. The
 * consumer sets rowNeeded and waits until rowAvailable is set; the parser waits until rowNeeded is
 * set before each Row that answers a new request and before the worksheet end, and sets
 * rowAvailable at each non-empty row end and at the worksheet end. Each flag is set and cleared
 * under its signal's lock, so a signal sent before the other side waits is not lost. When parsing
 * stops without answering a request, the consumer is given the end of rows or the error.
 */
class ExcelHandler extends DefaultHandler {

  private List<String> row;
  private boolean noMoreRows = false;
  private String worksheet = null;
  private boolean parseCells = false;
  private StringBuffer cellContent = null;
  private Object rowNeededSignal = new Object();
  private Object rowAvailableSignal = new Object();
  private boolean rowNeeded = false;
  private boolean rowAvailable = false;
  private boolean parsingEnded = false;
  private RuntimeException error = null;
  /**
   * Set after an empty row, so the next Row, or the worksheet end, is parsed at once under the
   * same request.
   */
  private boolean skipWait = false;

  public ExcelHandler(String sheet) {
    this.worksheet = sheet;
  }

  public Object getRowNeededSignal() {
    return rowNeededSignal;
  }

  public Object getRowAvailableSignal() {
    return rowAvailableSignal;
  }

  /**
   * Returns null once the sheet has ended or on interrupt, and throws the parsing error once if
   * parsing failed first; the row is cleared in finally so each row is handed out once.
   */
  public String[] getNextRow() {
    if (noMoreRows) {
      return null;
    }
    try {
      synchronized (getRowNeededSignal()) {
        log("needed.notify()");
        rowNeeded = true;
        getRowNeededSignal().notify();
      }
      synchronized (getRowAvailableSignal()) {
        log("available.wait()");
        while (!rowAvailable && !parsingEnded) {
          getRowAvailableSignal().wait();
        }
        if (!rowAvailable) {
          noMoreRows = true;
          if (error != null) {
            throw error;
          }
          return null;
        }
        rowAvailable = false;
      }
      if (this.row != null) {
        return this.row.toArray(new String[0]);
      } else {
        noMoreRows = true;
        return null;
      }
    } catch (InterruptedException e) {
      return null;
    } finally {
      this.row = null;
    }
  }

  private void log(String message) {
  }

  /**
   * Called by the parsing thread once parsing stops, at the end of the input or on an error, so
   * that a consumer does not wait for a worksheet end that never comes.
   */
  void endParsing(RuntimeException error) {
    synchronized (getRowAvailableSignal()) {
      this.error = error;
      parsingEnded = true;
      getRowAvailableSignal().notify();
    }
  }

  @Override
  public void startElement(String namespace, String localName, String qName, Attributes atts)
      throws SAXException {
    if (localName.equals("Worksheet")) {
      // Cells are collected only inside the worksheet whose ss:Name equals the given name exactly.
      parseCells = worksheet.equals(atts.getValue("ss:Name"));
    }
    if (!parseCells) {
      return;
    }
    if (localName.equals("Row")) {
      waitForRowNeeded();
      row = new ArrayList<String>();
    } else if (localName.equals("Cell")) {
      cellContent = new StringBuffer();
    }
  }

  @Override
  public void characters(char[] content, int start, int length) throws SAXException {
    if (parseCells && cellContent != null) {
      cellContent.append(content, start, length);
    }
  }

  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException {
    if (!parseCells) {
      return;
    }
    if ("Cell".equals(localName)) {
      row.add(cellContent.toString());
      cellContent = null;
    } else if ("Row".equals(localName)) {
      // Rows whose cells are all empty strings are dropped and never signalled.
      if (isEmpty(row)) {
        this.row = null;
        skipWait = true;
      } else {
        synchronized (getRowAvailableSignal()) {
          log("available.notify");
          rowAvailable = true;
          getRowAvailableSignal().notify();
        }
      }
    } else if ("Worksheet".equals(localName)) {
      // Waits for the request after the last row, then signals with row null so the consumer
      // gets null and all later calls return null.
      waitForRowNeeded();
      this.row = null;
      parseCells = false;
      noMoreRows = true;
      synchronized (getRowAvailableSignal()) {
        log("available.notify() - /worksheet");
        rowAvailable = true;
        getRowAvailableSignal().notify();
      }
    }
  }

  private void waitForRowNeeded() {
    if (skipWait) {
      log("needed.wait skipped");
      skipWait = false;
      return;
    }
    try {
      synchronized (getRowNeededSignal()) {
        log("needed.wait()");
        while (!rowNeeded) {
          getRowNeededSignal().wait();
        }
        rowNeeded = false;
      }
    } catch (InterruptedException e) {
    }
  }

  private boolean isEmpty(List<String> row) {
    if (row == null) {
      return true;
    }
    for (String item : row) {
      if (!item.equals("")) {
        return false;
      }
    }
    return true;
  }

}
