package es.tortemex.lib.tables.impl;

import es.tortemex.lib.io.IOInfo;
import es.tortemex.lib.io.IOInput;
import es.tortemex.lib.io.IOOutput;
import es.tortemex.lib.tables.TableFactory;
import es.tortemex.lib.tables.TableReader;
import es.tortemex.lib.tables.TableWriter;

import java.io.IOException;
import java.util.Map;

/**
 * Base implementation for table writers and reader factories. This
 * implementation keeps track of supported content types and file extensions for
 * table sources. It allows to check whether a paritcular I/O source or resource
 * passed as a parameter to a factory method is supported by a factory by
 * checking the source's filename and content type if specified.
 */
public abstract class TableFactoryBase implements TableFactory {

	private String[] exts;
	private String[] contentTypes;
	
	/**
	 * Constructs a base with a single file extension and a MIME type.
	 * @param ext File extension.
	 * @param contentType Content type.
	 */
	public TableFactoryBase(String ext, String contentType){
		this(new String[]{ext}, new String[]{contentType});
	}
	
	/**
	 * Constructs a base with several concurrent file extensions and MIME types.
	 * @param exts File extensions.
	 * @param contentTypes Content types.
	 */
	public TableFactoryBase(String[] exts, String[] contentTypes){
		// Both arrays are kept as given; getSupportedContentTypes returns this same array.
		this.exts = exts;
		this.contentTypes = contentTypes;
	}

	@Override
	public boolean supports(IOInfo src){
		if(src == null){
			return false;
		} else {
			// A matching content type is checked first, then the name's extension. Either match
			// alone is enough.
			if(src.getContentType() != null){
				for(String contentType : contentTypes){
					// Content types are compared exactly, including case.
					if(contentType.equals(src.getContentType())){
						return true;
					}
				}
			}
			
			if(src.getName() != null){
				for(String extension : exts){
					// Only the name is lower-cased, so extensions must be given in lower case to
					// match. This is a plain suffix test.
					if(src.getName().toLowerCase().endsWith(extension)){
						return true;
					}
				}
			}
			
			return false;
		}
	}
	
	@Override
	public String[] getSupportedContentTypes(){
		return this.contentTypes;
	}
	
	@Override
	public boolean canRead() {
		return true;
	}

	@Override
	public boolean canWrite() {
		return true;
	}

	@Override
	public TableReader create(IOInput in) throws IOException {
		// The one-argument forms pass null options, so overrides of the two-argument forms must
		// accept null.
		return create(in, null);
	}

	@Override
	public TableReader create(IOInput in, Map<String,String> options) throws IOException {
		// Subclasses override the create variants for the directions they support; these defaults
		// throw.
		throw new UnsupportedOperationException("Cannot read files of this format.");
	}

	@Override
	public TableWriter create(IOOutput out) throws IOException {
		return create(out, null);
	}

	@Override
	public TableWriter create(IOOutput out, Map<String,String> options) throws IOException {
		throw new UnsupportedOperationException("Cannot write files of this format.");
	}


}
