/*
 * Wraps a LineTitle as a member of LineTitleDimension.INSTANCE. The constructor copies the total,
 * net and negated flags from the title's cell header and then builds a domain holding one child
 * member per sub-title, recursively, so building the member for a top title builds its whole
 * subtree. Visibility is not stored in the object but in the MemberVisibilityService singleton,
 * keyed by the member itself.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.dts.Dimension;
import com.ihr.xbrl.dts.GroupOfDimensionsMember;
import com.ihr.xbrl.dts.Member;
import com.ihr.xbrl.dts.MemberVisibilityService;
import com.ihr.xbrl.om.table.layout.CellHeader;

import java.util.Collection;
import java.util.HashSet;
import java.util.Vector;

import javax.xml.namespace.QName;

/**
 * A quasi member to designate a line title of a table.
 */

public class LineTitleMember implements Member<LineTitle>, GroupOfDimensionsMember
{
	private static final long serialVersionUID = 7829615056362597641L;

	private boolean bTotal = false;

	private boolean bNet = false;

	private boolean bNegated = false;

	private LineTitle lt;

	/**
	 * Stays null for a title where isLast is true; hasDomain treats null and empty alike.
	 */
	private Vector<Member<? >> domain = null;

	public LineTitleMember(LineTitle lt)
	{
		this.lt    = lt;

		// Without a cell header all three flags stay false.
		CellHeader ch = lt.getCellHeader();
		if (ch != null) {
			this.bTotal   = ch.isTotal();
			this.bNet     = ch.isNet();
			this.bNegated = ch.isNegated();
		}

		buildDomain();
	}

	private void buildDomain()
	{
		if (lt.isLast()) return;

		domain = new Vector<Member<? >>(lt.getSubTitles().size());

		for (LineTitle l : lt.getSubTitles())
		{
			domain.add(new LineTitleMember(l));
		}
	}

	@Override
	public LineTitleMember clone()
	{
		// The constructor rebuilds a domain from the sub-titles, which is then replaced by clones
		// of this member's current domain, so members added through addDomain carry over.
		LineTitleMember nltm = new LineTitleMember(lt);

		if (domain != null)
		{
			nltm.domain = new Vector<Member<? >>(domain.size());

			for (Member<? > m: domain)
			{
				nltm.domain.add(m.clone());
			}
		}
		else
		{
			nltm.domain = null;
		}

		return nltm;
	}

	public LineTitle getMember()
	{
		return lt;
	}

	public boolean hasDomain()
	{
		return domain != null && domain.size() > 0;
	}

	public Collection<Member< ? >> getDomain()
	{
		return domain;
	}

	public void addDomain(Collection<Member< ? >> newDomain)
	{
		if (domain == null)
		{
			// Created on first use; newDomain must not be null, and duplicates are not filtered.
			domain = new Vector<Member<? >>(newDomain.size());
		}
		domain.addAll(newDomain);
	}

	public boolean isAbstract()
	{
		return lt.getAbstract();
	}

	public boolean isPrimary()
	{
		return false;
	}

	@Override
	public boolean isVisible()
	{
		MemberVisibilityService mv = MemberVisibilityService.getInstance();
		// The answer depends on the state the singleton service holds for this member, set by
		// setVisible and setHidden.
		return mv.isVisible(this);
	}

	public boolean isConceptAbstract()
	{
		return lt.getCellHeader() != null && lt.getCellHeader().isConceptAbstract();
	}

	public void setVisible()
	{
		setVisible(true);
	}

	public void setVisible(boolean bVisible)
	{
		if (bVisible)
			MemberVisibilityService.getInstance().setVisible(this);
		else
			MemberVisibilityService.getInstance().setHidden(this);
	}

	public void setHidden()
	{
		setVisible(false);
	}

	public Dimension<? > getDimension()
	{
		return LineTitleDimension.INSTANCE;
	}

	public Dimension<? > setDimension(Dimension<? > dim)
	{
		// Throws for any dimension not equal to INSTANCE; otherwise returns INSTANCE and changes
		// nothing.
		if (!dim.equals(LineTitleDimension.INSTANCE))
			throw new RuntimeException("Operation not permitted");

		return LineTitleDimension.INSTANCE;
	}

	@Override
	public int compareTo(Member<? > arg0)
	{
		// Every pair of members compares equal, so a stable sort leaves their order unchanged.
		return 0;
	}

	@Override
	public String toString()
	{
		return lt.toString();
	}

	@Override
	public boolean isTotal()
	{
		return bTotal;
	}

	@Override
	public boolean isNet()
	{
		return bNet;
	}

	@Override
	public boolean isNegated()
	{
		return bNegated;
	}

	@Override
	public boolean isUsable()
	{
		return true;
	}

	public Collection<? extends QName> getDimensions()
	{
		 // A new set is built on each call and filled by copyDimensionsTo.
		 HashSet<QName> dims= new HashSet<QName>();
		 this.lt.copyDimensionsTo(dims);
		 return dims;
	}

}
