/*
 * Lets a table's two-dimensional row titles act as one dimension, so that facts can be matched
 * against row titles built from concepts and dimension values. Most Dimension operations return
 * fixed answers (null, false or 0); the real work is in the two factMatches overloads. They
 * dispatch on the member type: a LineTitleMember goes through factMatchesLineTitle, which gathers
 * the dimension/value pairs of the line title and all its ancestors with
 * collectDimValuesByDimension and checks each against the fact, while a PMember is matched by
 * element definition. Identity, through equals, hashCode and compareTo, rests only on the QName
 * returned by getName.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.Dimension;
import com.ihr.xbrl.dts.Member;
import com.ihr.xbrl.dts.PMember;
import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.xdt.XDTDimension;
import com.ihr.xbrl.om.xdt.XDTFactWithVirtualDimensions;
import com.ihr.xbrl.util.XMLTools;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * This dimension models the common case of a table with two dimensional rows,
 * where the line title is built both from concepts and dimensional values.
 */


public class LineTitleDimension implements Dimension<FormLine>
{
	/**
	 * Name of this dimension; isPrimary compares it with primary, and equals, hashCode and
	 * compareTo all use it.
	 */
	private QName dim;



	// Note that the value for QName primary seems arbitrary and is
	// simply used as a magic string here.
	public static final QName primary = new QName ( "specialTokenToIdentifyPrimaryItemDimension" );
	/**
	 * Name given to the shared INSTANCE; since equals compares names only, any dimension built
	 * with this QName equals INSTANCE.
	 */
	public static final QName _default = new QName ( "specialTokenToIdentifySingletonInstance" );

	public LineTitleDimension(QName dim)
	{
		this.dim = dim;
	}

	/**
	 * Shared instance that LineTitleMember.getDimension returns and that setDimension insists on.
	 */
	public static LineTitleDimension INSTANCE = new LineTitleDimension();

	private LineTitleDimension()
	{
		dim = _default;
	}


	@Override
	public void setAllowDuplicates(boolean bAllowDuplicates)
	{
		// do nothing
	}

	@Override
	public boolean addMember(Member<?> member)
	{
		return false;
	}

	@Override
	public boolean delMember(Member<?> member)
	{
		return false;
	}

	@Override
	public boolean bHasFixedName()
	{
		return false;
	}

	@Override
	public String getDimensionName()
	{
		return null;
	}

	@Override
	public int getSuggestedInitialPosition(QName qn)
	{
		return 0;
	}

	@Override
	public Collection<Member<?>> getMembers()
	{
		return null;
	}

	@Override
	public Collection<Member<?>> getDomain()
	{
		return null;
	}

	@Override
	public boolean isTree()
	{
		return true;
	}

	@Override
	public boolean isXDTDimension()
	{
		return false;
	}

	@Override
	public XDTDimension getDimension()
	{
		return null;
	}

	@Override
	public boolean isPrimary()
	{
		if (dim == null) return false;
		return  primary.equals(dim);
	}

	@Override
	public QName getName()
	{
		return dim;
	}

	@Override
	public Member<?> findMember(Member<?> member)
	{
		return null;
	}

	@Override
	public int compareTo(Dimension<?> drcd2)
	{
		// Orders dimensions by comparing the strings XMLTools.jClarkNoPrefix produces for the two
		// names.
		return XMLTools.jClarkNoPrefix(this.getName()).compareTo(XMLTools.jClarkNoPrefix(drcd2.getName()));
	}

	@Override
	public Member<?> getMemberFromString(String valueStr)
	{
		return null;
	}

	@Override
	public boolean factMatches(XDTFactWithVirtualDimensions  fact, Member<?> dimVal, Set<QName> factdims, Object o)
	{
		// This overload passes the caller's factdims on, so the dimensions the line title covers
		// are removed from the caller's set as a side effect.
		if (dimVal instanceof LineTitleMember){
			LineTitleMember ltm = (LineTitleMember)dimVal;
			return factMatchesLineTitle(ltm.getMember(), fact, factdims);
		}
		else if (dimVal instanceof PMember) {
			// A PMember matches when the fact's element definition equals the member's item;
			// factdims is left untouched.
			return fact.getFact().getElementDefinition().equals(((PMember) dimVal).getMember().getItem());
		}
		else {
			return false;
		}
	}

	@Override
	public boolean factMatches(XDTFactWithVirtualDimensions fact, Member<?> dimval, Object o)
	{
		if (dimval instanceof LineTitleMember){
			LineTitleMember ltm = (LineTitleMember)dimval;
			// Passing null means no dimension set is edited.
			return factMatchesLineTitle(ltm.getMember(), fact, null);
		}
		else if (dimval instanceof PMember){
			return fact.getFact().getElementDefinition().equals(((PMember) dimval).getMember().getItem());
		}
		else {
			return false;
		}
	}

	private boolean factMatchesLineTitle(LineTitle lineTitle, XDTFactWithVirtualDimensions  fact, Set<QName> factDimensions)
	{
		// Starts true, so a line title chain with no dimension pairs matches every fact.
		boolean bRet = true;

		// Keyed by dimension, so each dimension is checked once, against the value from the
		// deepest line title that sets it.
		Map<QName, DimensionAndValuePair> dimensionValuePairs = new HashMap<QName, DimensionAndValuePair>();
		collectDimValuesByDimension(lineTitle, dimensionValuePairs);

 		for (DimensionAndValuePair dimValPair : dimensionValuePairs.values()){
			QName lineTitleDim = dimValPair.getDimension();
			if (factDimensions != null){
				// The dimension is removed before its value is checked, so a failing dimension is
				// removed too, while dimensions after the first mismatch stay in the set.
				factDimensions.remove(lineTitleDim); // process this dimensions
			}

			// check that fact has this dimension value
			Object factDimVal = fact.getDimensionValue(lineTitleDim);
			// No default branch: a pair of any other type leaves bRet at true, since a false would
			// already have ended the loop.
			switch (dimValPair.getdType()){
			case EXPLICIT:
				// A null fact value never equals the pair's QName, so a fact lacking the dimension
				// fails here.
				bRet = dimValPair.getValue().equals(factDimVal);
				break;
			case TYPED:
				// compare local name with the fact's typed value
				String memberLocalName = dimValPair.getValue().getLocalPart();
				if (factDimVal == null){
					bRet = false;
					break;
				}
				XMLFragment xmlFragment = (XMLFragment)factDimVal;
				String factMemberName = xmlFragment.getNthElement(0).getStringValue();
				bRet = memberLocalName.equals(factMemberName);
				break;
			}
			if (!bRet) break;
		}
		return bRet;
	}

	private void collectDimValuesByDimension(LineTitle ltCurrent, Map<QName, DimensionAndValuePair> dimValuePairs)
	{
		// Recursing before the loop fills the map from the top ancestor down, so a child's pair
		// overwrites its parent's; e.g. parent D=x and child D=y leave D=y.
		if (ltCurrent.getParent() instanceof LineTitle){
			collectDimValuesByDimension((LineTitle) ltCurrent.getParent(), dimValuePairs);
		}
		for (DimensionAndValuePair dimValPair : ltCurrent.getvDimsAndValues()){
			dimValuePairs.put(dimValPair.getDimension(), dimValPair); // only one per dimension allowed
		}
	}

	@Override
	public Member<?> getDefault()
	{
		return null;
	}

	@Override
	public DimensionType getType()
	{
		return DimensionType.UNKNOWN;
	}

	@Override
	public boolean isOpen()
	{
		return false;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;

		if (obj == null)
			return false;

		if (obj instanceof Dimension)
		{
			// Any Dimension with an equal name counts as equal, whatever its class.
			return this.getName().equals(((Dimension<?>) obj).getName());
		}

		return false;
	}

	@Override
	public int hashCode()
	{
		// Hashes the name, matching equals.
		return this.getName().hashCode();
	}
}
