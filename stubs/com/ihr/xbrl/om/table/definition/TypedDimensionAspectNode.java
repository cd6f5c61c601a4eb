/* Stand-in for the XBRL engine's open typed-dimension aspect of a table (an aspect node whose dimensionAspect names
 * a typed dimension). The member of a cell comes from the facts, which the plain layout does not place: it is null. */
package com.ihr.xbrl.om.table.definition;

import com.ihr.xbrl.om.XMLFragment;
import com.ihr.xbrl.om.table.layout.CellHeader;
import com.ihr.xbrl.om.table.structural.Aspect;
import com.ihr.xbrl.om.table.structural.XBRLStructuralTable;

import javax.xml.namespace.QName;

public class TypedDimensionAspectNode implements Aspect {

	private final QName dimension;

	public TypedDimensionAspectNode(QName dimension) {
		this.dimension = dimension;
	}

	public QName getDimension() {
		return dimension;
	}

	/** The member the cell (with its parents, leaf first) stands for. */
	public TypedMember getMember(XBRLStructuralTable table, CellHeader[] cellAndParents) {
		return new TypedMember(null);
	}

	/** A typed dimension member of a cell. */
	public static class TypedMember {
		private final XMLFragment member;

		public TypedMember(XMLFragment member) {
			this.member = member;
		}

		public XMLFragment getMember() {
			return member;
		}
	}
}
