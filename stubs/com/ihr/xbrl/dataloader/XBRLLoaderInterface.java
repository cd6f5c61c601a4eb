/* Stand-in for the XBRL engine's data-loader driver (a target of loader events): it receives each document, its
 * contexts and each fact that passes an event's filter, with the event's id. */
package com.ihr.xbrl.dataloader;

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

public interface XBRLLoaderInterface {

	XBRLTransformationResult createNewResult(DTSContainer container) throws FactHandlerException;

	void init() throws LoaderConfigurationFileException;

	URI getConfigFile();

	void setConfigFile(URI configFile);

	void writeConfigFile(DTSContainer dts) throws LoaderException;

	void setLoaderContext(LoaderContext context);

	XBRLFilterContext getFilterContext();

	void startOfDocument(XBRLInstance instance) throws FactHandlerException;

	void processContexts(Iterator<XBRLContext> contexts);

	/** A fact that passed the filter of the event eventId. */
	void processFact(String eventId, XBRLFact fact) throws FactHandlerException;

	void endOfDocument();

	void addMap(String key, Object value, XBRLDataSource dataSource);
}
