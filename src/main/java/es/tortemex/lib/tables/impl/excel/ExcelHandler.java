package es.tortemex.lib.tables.impl.excel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that passes rows of one named worksheet to a consuming thread one at a time. The
 * consumer notifies rowNeeded and waits on rowAvailable; the parser waits on rowNeeded before
 * every Row but the first and notifies rowAvailable at each non-empty row end.
 */
class ExcelHandler extends DefaultHandler {

  private List<String> row;
  private boolean noMoreRows = false;
  private String worksheet = null;
  private boolean parseCells = false;
  private StringBuffer cellContent = null;
  private Object rowNeededSignal = new Object();
  private Object rowAvailableSignal = new Object();
  /**
   * The first Row is parsed without waiting. It is set again after an empty row, so the next Row
   * is parsed at once under the same request.
   */
  private boolean skipWait = true;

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
   * Returns null once the sheet has ended or on interrupt; the row is cleared in finally so each
   * row is handed out once.
   */
  public String[] getNextRow() {
    if (noMoreRows) {
      return null;
    }
    try {
      synchronized (getRowNeededSignal()) {
        log("needed.notify()");
        getRowNeededSignal().notify();
      }
      synchronized (getRowAvailableSignal()) {
        log("available.wait()");
        getRowAvailableSignal().wait();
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

  private void log(String test) {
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
      boolean wait = true;
      try {
        if (skipWait) {
          log("needed.wait skipped");
          skipWait = false;
          wait = false;
        }
        if (wait) {
          synchronized (getRowNeededSignal()) {
            log("needed.wait()");
            getRowNeededSignal().wait();
          }
        }
      } catch (InterruptedException e) {
      }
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
          getRowAvailableSignal().notify();
        }
      }
    } else if ("Worksheet".equals(localName)) {
      // Signals with row null so a waiting consumer gets null and all later calls return null.
      this.row = null;
      parseCells = false;
      noMoreRows = true;
      synchronized (getRowAvailableSignal()) {
        log("available.notify() - /worksheet");
        getRowAvailableSignal().notify();
      }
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
