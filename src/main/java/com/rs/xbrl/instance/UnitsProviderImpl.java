/*
 * Offers four suggested units for any item: EUR and USD in the ISO 4217 namespace, pure and
 * shares, each with a single measure. New unit objects are built in the item's container on every
 * call. Unit changes on facts are ignored.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.dts.UnitsProvider;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.instance.XBRLFactNumeric;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.om.taxonomy.XBRLItem;

import java.util.Iterator;
import java.util.Vector;

import javax.xml.namespace.QName;

class UnitsProviderImpl implements UnitsProvider {
	@Override
	public void factChangedUnit(XBRLFactNumeric fact, XBRLUnit previous, XBRLUnit current) {
	}

	@Override
	public Iterator<XBRLUnit> getSuggestedUnits(XBRLItem e) {
		Vector<XBRLUnit> units = new Vector<XBRLUnit>();
		units.add(createUnit(e.getContainer(), new QName("http://www.xbrl.org/2003/iso4217", "EUR")));
		units.add(createUnit(e.getContainer(), new QName("http://www.xbrl.org/2003/iso4217", "USD")));
		units.add(createUnit(e.getContainer(), XBRLUnit.PURE));
		units.add(createUnit(e.getContainer(), XBRLUnit.SHARES));
		return units.iterator();
	}

	private XBRLUnit createUnit(DTSContainer container, QName qName) {
		Vector<QName> mainNumerator = new Vector<QName>();
		mainNumerator.add(qName);
		// The single measure goes in as the only numerator entry.
		return new XBRLUnit(container, mainNumerator, null);
	}
}
