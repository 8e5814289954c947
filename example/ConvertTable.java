import es.tortemex.lib.io.impl.IOFileInput;
import es.tortemex.lib.io.impl.IOFileOutput;
import es.tortemex.lib.tables.TableReader;
import es.tortemex.lib.tables.TableUtils;
import es.tortemex.lib.tables.TableWriter;

import java.io.File;

/**
 * Converts a table file into another format; the format of each file is chosen by its extension
 * (.csv, .tsv, .xls, .xlsx; .html for output only).
 * Run: java -cp "target/classes:target/dependency/*" example/ConvertTable.java people.csv people.xlsx
 */
public class ConvertTable {

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("Usage: ConvertTable <input file> <output file>");
			System.exit(1);
		}
		TableReader reader = TableUtils.getTableReader(new IOFileInput(new File(args[0])));
		TableWriter writer = TableUtils.getTableWriter(new IOFileOutput(new File(args[1])));
		try {
			TableUtils.transfer(reader, writer);
		} finally {
			reader.close();
			writer.close();
		}
		System.out.println("Wrote " + args[1]);
	}
}
