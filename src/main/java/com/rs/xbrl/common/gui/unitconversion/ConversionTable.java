/*
 * Keeps currency conversion rates in a Hashtable keyed by from/to unit pairs and mirrors them in
 * the data provider's Properties under keys that start with keyStart. The constructor loads the
 * matching properties once. Every change made through getConversion, editConversionTable or
 * setConversion updates the in-memory table, rewrites all prefixed properties and asks the
 * provider to save them. A missing rate can be asked of the user in a lazily created modal dialog,
 * and the whole table can be edited in a second dialog whose result replaces the table on OK.
 */
package com.rs.xbrl.common.gui.unitconversion;

import com.rs.xbrl.common.gui.InstancePaneDataProvider;
import com.rs.xbrl.common.gui.unitconversion.UnitConverter.UnitConvKey;

import java.util.Hashtable;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

import javax.xml.namespace.QName;

public class ConversionTable
{
	private static final String keyStart = "UnitConversionTable_";

	private InstancePaneDataProvider dataProvider;
	private Hashtable<UnitConvKey,Double> table = null;
	private DlgUserConversionRate userRateDialog = null;
	private DlgEditTable editTableDialog = null;
	
	/**
	 * Creates the table and loads the stored conversion rates from the provider's properties.
	 * @param dataProvider
	 */
	public ConversionTable(InstancePaneDataProvider dataProvider)
	{
		this.dataProvider = dataProvider;
		readTable();
	}

	private void readTable()
	{
		if(table == null)
			table = new Hashtable<UnitConvKey,Double>();
		
		Properties loadedProperties = dataProvider.getProperties(); 
		Set<Entry<Object, Object>> p = loadedProperties.entrySet();
		for(Entry<Object, Object> e:p)
		{
			String key = e.getKey().toString();
			if(key.startsWith(keyStart))
			{
				// The first underscore after the prefix splits the two currency names; for example
				// "UnitConversionTable_EUR_USD" gives from "EUR" and to "USD".
				int sepIx = key.indexOf('_',keyStart.length());
				String fromCurrency = key.substring(keyStart.length(), sepIx);
				String toCurrency = key.substring(sepIx+1);
				// Only the local parts are read from the property key, so both units are always
				// rebuilt in the ISO 4217 namespace.
				UnitConvKey k = new UnitConvKey(new QName("http://www.xbrl.org/2003/iso4217",fromCurrency)
																				, new QName("http://www.xbrl.org/2003/iso4217",toCurrency));
				// An unparsable value throws NumberFormatException here, which ends the load and
				// propagates out of the constructor.
				Double v = new Double(e.getValue().toString());
				table.put(k,v);
			}			
		}
	}
	
	private void saveTable()
	{
		// Removing the old prefixed properties first means that pairs dropped from the table do
		// not remain in the saved properties.
		clearTable();

		for(Entry<UnitConvKey, Double> e:table.entrySet())
		{
			String key = keyStart + e.getKey().toString();
			String value = e.getValue().toString();
			dataProvider.getProperties().setProperty(key, value);
		}
		dataProvider.saveProperties();
	}
	
	private void clearTable()
	{
		boolean isRemoved = true;
		// The scan restarts after each removal, because removing from the properties while
		// iterating their entry set would invalidate the iterator; the loop ends after a full pass
		// finds no prefixed key.
		while(isRemoved)
		{
			isRemoved = false;
			for(Entry<Object, Object> e:dataProvider.getProperties().entrySet())
			{
				String key = e.getKey().toString();
				if(key.startsWith(keyStart))
				{
					isRemoved = true;
					dataProvider.getProperties().remove(e.getKey());
					break;
				}
			}
		}
	}
	
	/**
	 * Return a conversion rate between two given units. 
	 * @param fromUnit Measure of units to convert from.
	 * @param toUnit Measure of units to convert to.
	 * @param invokeUserDialog Whether to ask the user when no rate is stored.
	 * @return -2.0 means that no value is available or the user refuses to provide one.
	 */
	public double getConversion(QName fromUnit, QName toUnit, boolean invokeUserDialog)
	{
		UnitConvKey key = new UnitConvKey(fromUnit, toUnit);
		Double conv = table.get(key);
		if(conv != null)
			return conv.doubleValue();
		
		if(!invokeUserDialog)
			return -2;
		
		// -2 is the "no rate" result returned on every failure path below.
		double userConversionRate = -2;
		if(userRateDialog == null)
			userRateDialog = new DlgUserConversionRate(dataProvider.getFrameForDialogs());
		
		if(userRateDialog.setUnits(fromUnit, toUnit) == false)
			return -2;
		
		// The rate was just set to -2, so the dialog is always pre-filled with 1.
		if(userConversionRate < 0)
			userConversionRate = 1;

		userRateDialog.setUserConversionRate(userConversionRate);
		userRateDialog.setVisible(true);
		
		// Only status 0 stores and returns the user's rate; any other status gives -2 and stores
		// nothing.
		switch(userRateDialog.getStatus())
		{
			case -1: return -2;
			case 0:
			{
				double result = userRateDialog.userConversionRate();
				// Caching and saving the rate means the next request for the same pair returns it
				// without showing the dialog.
				table.put(key, result);
				saveTable();
				return result;
			}
			default: return -2;
		}
	}

	public void editConversionTable()
	{
		if(editTableDialog == null)
			editTableDialog = new DlgEditTable(dataProvider.getFrameForDialogs());
		
		editTableDialog.setTable(table);
		editTableDialog.setVisible(true);
		
		// On cancel the current table stays untouched; on OK the dialog's freshly built Hashtable
		// replaces it.
		if(editTableDialog.getStatus() == DlgEditTable.OK)
		{
			table = editTableDialog.getNewTable();
			saveTable();
		}
	}
	
	/**
	 * Adds an entry to the conversion table.
	 */
	public void setConversion(QName fromUnit, QName toUnit, double conversionRate)
	{
		UnitConvKey msr = new UnitConvKey(fromUnit,toUnit);
		// Overwrites any earlier rate for the same pair and persists it at once.
		table.put(msr, conversionRate);
		saveTable();
	}	
}
