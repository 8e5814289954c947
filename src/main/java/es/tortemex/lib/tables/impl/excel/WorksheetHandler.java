/*
 * Collects the name of each Worksheet element, in the order the parser meets them, so the sheets
 * of an XML spreadsheet can be listed. The element is matched by local name only, and the name
 * comes from the ss:Name attribute.
 */
package es.tortemex.lib.tables.impl.excel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class WorksheetHandler extends DefaultHandler {
    private List<String> worksheets = new ArrayList<String>();

    @Override
    public void startElement(String namespace, String localName, String qName, Attributes atts)
            throws SAXException {
        if (localName.equals("Worksheet")) {
            worksheets.add(atts.getValue("ss:Name"));
        }
    }

    public List<String> getWorksheets() {
        return worksheets;
    }
}
