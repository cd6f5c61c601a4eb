/* Stand-in for the XBRL engine's XML Schema particle (com.ihr.xbrl.om.taxonomy.XSDParticle): a part of a content
 * model with its occurrence bounds (maxOccurs unbounded is Integer.MAX_VALUE). */
package com.ihr.xbrl.om.taxonomy;

public abstract class XSDParticle {
	private final int minOccurs;
	private final int maxOccurs;

	protected XSDParticle(int minOccurs, int maxOccurs) {
		this.minOccurs = minOccurs;
		this.maxOccurs = maxOccurs;
	}

	public int getMinoccurs() {
		return minOccurs;
	}

	public int getMaxoccurs() {
		return maxOccurs;
	}
}
