package es.tortemex.lib.tables.impl.excel;

import es.tortemex.lib.io.IOInput;
import es.tortemex.lib.tables.IOInputTableReader;
import es.tortemex.lib.tables.TableRow;
import es.tortemex.lib.tables.impl.StringTableRow;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.io.IOUtils;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Reads one worksheet with SAX on a separate thread. The first row the handler hands over becomes
 * the headers, so data rows start with the second.
 */
public class ExcelTableSaxReader extends IOInputTableReader {
    private ExcelHandler handler;
    private String[] headers;
    private String[] nextRow;
    
    public static List<String> getWorksheets(IOInput src) {
        WorksheetHandler handler = new WorksheetHandler();
        parse(src, handler);
        return handler.getWorksheets();
    }

    /**
     * Used both to list worksheets and to read rows. Any exception from creating the parser or
     * parsing is passed on as an IllegalArgumentException. The stream is closed either way.
     */
    private static void parse(IOInput src, ContentHandler handler) {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Namespace awareness fills in localName, which WorksheetHandler matches on.
        spf.setNamespaceAware(true);

        SAXParser saxParser = null;
        InputStream is = null;
        try {
            saxParser = spf.newSAXParser();

            XMLReader xmlReader = saxParser.getXMLReader();
            // do not resolve external entities
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader.setContentHandler(handler);
            is = src.getInputStream();
            xmlReader.parse(new InputSource(is));
        } catch (Exception e1) {
            throw new IllegalArgumentException("Failed to read Excel XML file.", e1);
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    public ExcelTableSaxReader(IOInput in, String worksheet) throws IOException {
        super(in);
        handler = new ExcelHandler(worksheet);

        // the handler hands rows over from the parsing thread, which tells it when parsing stops;
        // as a daemon it does not keep the program running when a reader is left unfinished
        Thread parser = new Thread() {
            public void run() {
                try {
                    parse(getInput(), handler);
                    handler.endParsing(null);
                } catch (RuntimeException e) {
                    handler.endParsing(e);
                }
            }
        };
        parser.setDaemon(true);
        parser.start();
        headers = handler.getNextRow();
    }

    @Override
    public String[] getHeaders() {
        return headers;
    }

    @Override
    public boolean isFirstRow() {
        return false;
    }

    @Override
    public boolean hasNextRow() {
        // Caches the fetched row so repeated hasNextRow calls do not consume rows. Null means
        // nothing is cached or the input is exhausted.
        if (nextRow == null) {
            nextRow = handler.getNextRow();
        }
        return nextRow != null;
    }

    @Override
    public TableRow getNextRow() {
        // Must follow a hasNextRow that returned true. The finally clears the cache so the next
        // hasNextRow fetches a fresh row.
        try {
            return new StringTableRow(this.headers, nextRow, null, null);
        } finally {
            nextRow = null;
        }
    }

    @Override
    public void close() {
        // nothing to do
    }

}
