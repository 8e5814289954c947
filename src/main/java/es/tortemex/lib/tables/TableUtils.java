/*
 * Picks a table reader or writer for an input or output from a static registry of factories, and
 * drives whole-table reads and copies. Lookup checks factories in registration order and takes the
 * first that supports the IO and has the requested capabilities. readAll hands each row to a
 * handler and then closes the reader; transfer copies headers and rows and closes neither side.
 */
package es.tortemex.lib.tables;

import es.tortemex.lib.io.IOInfo;
import es.tortemex.lib.io.IOInput;
import es.tortemex.lib.io.IOOutput;
import es.tortemex.lib.tables.impl.csv.CsvTableFactory;
import es.tortemex.lib.tables.impl.excel.ExcelTableFactory;
import es.tortemex.lib.tables.impl.html.HtmlTableFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TableUtils {

	/**
	 * Order matters: when several factories support the same IO, the earliest registered with the
	 * needed capabilities wins.
	 */
	private static List<TableFactory> tableFactories = new ArrayList<>();

	static {
		//Register the default factories
		registerTableFactory(new ExcelTableFactory());
		// Listed after Excel, so for any IO that the Excel factory also supports, with matching
		// capabilities, the Excel factory is used.
		registerTableFactory(new CsvTableFactory());
		registerTableFactory(new HtmlTableFactory());
	}
	
	/**
	 * Appended at the end, so a new factory never takes precedence over a built-in one that
	 * already fits the same IO.
	 */
	public static void registerTableFactory(TableFactory tableReaderFactory){
		tableFactories.add(tableReaderFactory);
	}

	public static TableFactory getTableFactory(IOInfo io, boolean canRead, boolean canWrite){
		
		for(TableFactory factory : tableFactories){
			
			if(!factory.supports(io))
				continue;
			
			// A factory is skipped only for a capability that was asked for; passing false for
			// both matches on supports alone.
			if((canRead && !factory.canRead()) || (canWrite && !factory.canWrite()))
				continue;
			
			return factory;
		}
		
		// Null when nothing fits; the reader and writer helpers turn this into an IOException that
		// names the IO.
		return null;
	}
	
	public static TableReader getTableReader(IOInput input) throws IOException{

		// A null config is passed straight through to the factory.
		return getTableReader(input, null);
	}
	
	public static TableReader getTableReader(IOInput input, Map<String,String> config) throws IOException{
		TableFactory factory = getTableFactory(input, true, false);
		
		if(factory==null)
			throw new IOException("Unable to find table factory for " + input.getName());
		
		return factory.create(input, config);
	}
	
	public static TableWriter getTableWriter(IOOutput output) throws IOException{

		return getTableWriter(output, null);
	}

	public static TableWriter getTableWriter(IOOutput output, Map<String,String> config) throws IOException{
		TableFactory factory = getTableFactory(output,false, true);
		
		if(factory==null)
			throw new IOException("Unable to find table factory for " + output.getName());
		
		return factory.create(output, config);
	}
	
	public static void readAll(IOInput input, TableRowHandler handler) throws Exception{

		readAll(getTableReader(input), handler);
	}

	/**
	 * A reader past its first row is reset only if it implements ResetableTableReader. Any other
	 * reader continues from where it stands, so its earlier rows are not passed to the handler.
	 */
	public static void readAll(TableReader reader, TableRowHandler handler) throws Exception{
		
		//Reset the reader if necessary
		if(!reader.isFirstRow()){
			
			if(reader instanceof ResetableTableReader)
				((ResetableTableReader)reader).reset();
		}
		
		try{
			// Indices count from zero over the rows handed out in this call, not from the reader's
			// own row index.
			int rowIndex = 0;
			while(reader.hasNextRow()){
				handler.process(reader.getNextRow(), rowIndex);
				rowIndex++;
			}
		}finally{
			// The reader is closed even when the handler throws, so it cannot be used again after
			// readAll.
			reader.close();
		}
	}

	/**
	 * Headers are written only when the source has them. Neither reader nor writer is closed here,
	 * so the caller closes both.
	 */
	public static void transfer(TableReader source, TableWriter target) throws Exception{
		if(source.getHeaders()!=null)
			target.writeHeaders(source.getHeaders());
		
		while(source.hasNextRow())
			target.writeRow(source.getNextRow());
	}
}
