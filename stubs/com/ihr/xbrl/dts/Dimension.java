/* Stand-in for the XBRL engine's view dimension: an axis of a dimensional view (primary items, periods, entities,
 * explicit and typed XDT dimensions, or a dimension the application makes) with its members as a tree. */
package com.ihr.xbrl.dts;

import java.util.Collection;
import java.util.Set;

import javax.xml.namespace.QName;

import com.ihr.xbrl.om.xdt.XDTDimension;
import com.ihr.xbrl.om.xdt.XDTFactWithVirtualDimensions;

public interface Dimension<T> extends Comparable<Dimension<?>> {

	/** The kinds of dimension */
	enum DimensionType {
		EXPLICIT, TYPED, PERIOD, PRIMARY, IDENTIFIER, DEFAULT, UNKNOWN
	}

	String VIRTUAL_NS = "http://www.reportingstandard.com/dimensions";

	/** Names of the dimensions that are not XDT dimensions */
	QName defaultDimensionsXBRL = new QName(VIRTUAL_NS, "defaultDimensions", "vd");
	QName primaryItemsDimension = new QName(VIRTUAL_NS, "primaryItems", "vd");
	QName periodDimensionInstant = new QName(VIRTUAL_NS, "periodInstant", "vd");
	QName periodDimensionDuration = new QName(VIRTUAL_NS, "periodDuration", "vd");
	QName identifierDimension = new QName(VIRTUAL_NS, "identifier", "vd");
	QName instantModeDimension = new QName(VIRTUAL_NS, "instantMode", "vd");
	QName rowOrColumnLabelDimension = new QName(VIRTUAL_NS, "rowOrColumnLabel", "vd");

	QName getName();

	void setAllowDuplicates(boolean allow);

	boolean addMember(Member<?> member);

	boolean delMember(Member<?> member);

	/** True when the display name is fixed (not a label of the taxonomy) */
	boolean bHasFixedName();

	/** The name shown for the dimension */
	String getDimensionName();

	/** Where the dimension goes first in a view (0 rows, 1 columns, 2 Z axis) */
	int getSuggestedInitialPosition(QName primaryItem);

	/** All the members */
	Collection<Member<?>> getMembers();

	/** The top members (their children through Member.getDomain()) */
	Collection<Member<?>> getDomain();

	boolean isTree();

	boolean isXDTDimension();

	/** The XDT dimension, or null */
	XDTDimension getDimension();

	boolean isPrimary();

	/** The member of this dimension equal to the given one, or null */
	Member<?> findMember(Member<?> member);

	boolean factMatches(XDTFactWithVirtualDimensions fact, Member<?> member, Set<QName> dimensionsNotChecked,
			Object validationWindow);

	boolean factMatches(XDTFactWithVirtualDimensions fact, Member<?> member, Object validationWindow);

	/** The default member, or null */
	Member<?> getDefault();

	DimensionType getType();

	/** The member whose toString() is the key, or null */
	Member<?> getMemberFromString(String key);

	/** Members may be added by the user (open axis) */
	boolean isOpen();
}
