package com.rs.xbrl.mapper.gui;

import com.ihr.xbrl.dataloader.LoaderConfigurationFileException;
import com.ihr.xbrl.dataloader.LoaderContext;
import com.ihr.xbrl.dataloader.LoaderException;
import com.ihr.xbrl.dataloader.XBRLFilterContextImpl;
import com.ihr.xbrl.dataloader.XBRLLoaderInterface;
import com.ihr.xbrl.mapper.filters.XBRLFilterContext;
import com.ihr.xbrl.mapper.source.XBRLDataSource;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.instance.XBRLContext;
import com.ihr.xbrl.om.instance.XBRLFact;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.transform.XBRLTransformationResult;
import com.ihr.xbrl.transform.target.FactHandlerException;

import java.net.URI;
import java.util.Iterator;

/**
 * This is the XBRL Loader for instance documents that is used in the MapperEditor.
 * 
 * The result is a list of messages from the documents.
 * 
 */
public class MapperEditorLoaderDriver implements XBRLLoaderInterface {

	/** Filter context used in this loader. */
	private XBRLFilterContextImpl filterContext = new XBRLFilterContextImpl();
	/**
	 * Set by createNewResult. Every callback that adds a message depends on that call having come
	 * first.
	 */
	private MapperEditorTransformationResult result = null;

	/**
	 * Creates a result.
	 * 
	 * @return the result.
	 * @throws FactHandlerException
	 */
    public XBRLTransformationResult createNewResult(DTSContainer container) throws FactHandlerException {
		result = new MapperEditorTransformationResult();
		return result;
    }

    /**
     * This method is called when the end of an instance document is reached.
     */
	public void endOfDocument() {
		// Filters are cleared at both the start and the end of a document, so no filter state
		// carries over from one document to the next.
		result.addMessage(new MapperEditorLoaderResultMessage("End Of Document"));
		// Clear filters
		filterContext.clear();
    }

	/**
	 * This method is not implemented for this type of loader;
	 * it always returns null.
	 * 
	 */
    @Override
    public URI getConfigFile() {
	    return null ;
    }

    /**
	 * This method is not implemented for this type of loader.
	 * 
	 * @throws LoaderConfigurationFileException
	 */
    public void init() throws LoaderConfigurationFileException {
    }

	/**
	 * Process contexts for this instance document.
	 * 
	 */
    public void processContexts(Iterator<XBRLContext> contexts) {
		result.addMessage(new MapperEditorLoaderResultMessage("Process contexts"));
    	// Contexts go to the filter context; only a text message is recorded here.
    	filterContext.processContexts(contexts);
    }
	
	/**
	 * Process a Fact
	 * 
	 */
	public void processFact(String factConcept, XBRLFact fact) throws FactHandlerException {
		// The fact concept string becomes the message identifier, which InstanceDocumentViewer
		// lists in its Events column.
		result.addMessage(new MapperEditorLoaderResultMessage(factConcept, fact));
	}
		
	/**
	 * This method is not implemented for this type of loader.
	 */
    public void setConfigFile(URI xmlConfigFile) {
    }

	/**
	 * This method is called when the instance document is loaded.
	 * 
	 * @throws FactHandlerException
	 * 
	 */
    public void startOfDocument(XBRLInstance ins) throws FactHandlerException {
		result.addMessage(new MapperEditorLoaderResultMessage("Start of document"));
		// Clear filters
		filterContext.clear();
    }

	/**
	 * Returns the filter context of this loader.
	 */
    public XBRLFilterContext getFilterContext() {
	    return filterContext;
    }
	
	/**
	 * Not used in MapperEditorLoader
	 */
	public void addMap(String key, Object value, XBRLDataSource dataSource){
	}

	/**
	 * Not in use
	 * @throws LoaderException 
	 */
	public void writeConfigFile(DTSContainer dts) throws LoaderException{
	}

	/**
	 * Not in use
	 */
	public void setLoaderContext(LoaderContext context) {
	}
}
