/*
 * Writes a table as HTML text through the shared text writer base. writeHeaders opens the table
 * element and writes the header row, each writeRow adds one row of cells, and close writes the
 * closing tag before the base class closes the output. The opening table tag is written only by
 * writeHeaders, so headers must come before any row for the markup to be well formed. Every header
 * and cell value is escaped before it is printed.
 */
package es.tortemex.lib.tables.impl.html;

import es.tortemex.lib.io.IOOutput;
import es.tortemex.lib.tables.TableWriter;
import es.tortemex.lib.tables.impl.TextBasedTableWriter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class HtmlTableWriter extends TextBasedTableWriter implements TableWriter {

    public HtmlTableWriter(IOOutput out) throws UnsupportedEncodingException, IOException {
        super(out);
    }

    @Override
    public void writeHeaders(String[] headers) {
        out.println("<table>");
        out.println("  <tr>");
        for (String header : headers) {
            out.print("    <th>");
            out.print(escapeHtml(header));
            out.println("</th>");
        }
        out.println("  </tr>");
    }

    @Override
    public void writeRow(String[] values) {
        out.println("  <tr>");

        // A null value gives an empty cell. The td tags are printed without line breaks, so all
        // cells of a row share one line.
        for (String value : values) {
            out.print("    <td>");
            if (value != null) {
                out.print(escapeHtml(value));
            }
            out.print("</td>");
        }
        out.println("  </tr>");
    }

    @Override
    public void close() {
        out.println("</table>");
        super.close();
    }

    /**
     * Also escapes both quote characters, so the result can sit inside a quoted attribute.
     * Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
     */
    private static String escapeHtml(String text) {
        // Null comes back unchanged; writeRow skips null values before calling here.
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            case '\'':
                sb.append("&#39;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
