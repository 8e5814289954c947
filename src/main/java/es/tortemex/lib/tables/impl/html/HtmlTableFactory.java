/*
 * Registers HTML as a write-only table format under the .html extension and the text/html type.
 * Both create methods return a plain HtmlTableWriter, the config map is ignored, and canRead
 * reports that no reader is offered.
 */
package es.tortemex.lib.tables.impl.html;

import es.tortemex.lib.io.IOOutput;
import es.tortemex.lib.tables.TableWriter;
import es.tortemex.lib.tables.impl.TableFactoryBase;

import java.io.IOException;
import java.util.Map;

public class HtmlTableFactory extends TableFactoryBase {

    public HtmlTableFactory() {
        super(".html", "text/html");
    }

    @Override
    public TableWriter create(IOOutput out) throws IOException {
        return new HtmlTableWriter(out);
    }

    @Override
    public TableWriter create(IOOutput out, Map<String, String> config) throws IOException {
        return create(out);
    }

    @Override
    public boolean canRead() {
        return false;
    }
}
