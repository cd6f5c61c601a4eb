package com.rs.xbrl.common.gui.export;

import com.ihr.xbrl.mapper.source.MapeableDataSource;
import com.rs.xbrl.common.gui.HasSetInstance;
import com.rs.xbrl.common.gui.InstancePaneDataProvider;

import java.net.URI;

/**
 * Instance pane that can also supply a mapping data source for a given URI.
 */
public interface HasExportMenu extends InstancePaneDataProvider, HasSetInstance
{
	/**
	 * Returns the source to import
	 *
	 * @return source to import
	 */
	public MapeableDataSource getHasAddMapDataSource(URI sourceURI);
}
