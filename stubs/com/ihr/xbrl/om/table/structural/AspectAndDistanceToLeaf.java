/* Stand-in for the XBRL engine's pair of an aspect and the number of header levels between its cell and the leaf. */
package com.ihr.xbrl.om.table.structural;

public class AspectAndDistanceToLeaf {

	private final Aspect aspect;
	private final int distance;

	public AspectAndDistanceToLeaf(Aspect aspect, int distance) {
		this.aspect = aspect;
		this.distance = distance;
	}

	public Aspect getAspect() {
		return aspect;
	}

	public int getDistanceToLeaf() {
		return distance;
	}
}
