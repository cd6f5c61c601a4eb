/* Stand-in for the XBRL engine's XML Schema model group (com.ihr.xbrl.om.taxonomy.XSDComposition): an all (0),
 * choice (1) or sequence (2) of particles, itself a particle. */
package com.ihr.xbrl.om.taxonomy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XSDComposition extends XSDParticle implements Iterable<XSDParticle> {
	public static final int ALL = 0;
	public static final int CHOICE = 1;
	public static final int SEQUENCE = 2;

	private final int type;
	private final List<XSDParticle> particles = new ArrayList<XSDParticle>();

	public XSDComposition(int type, int minOccurs, int maxOccurs) {
		super(minOccurs, maxOccurs);
		this.type = type;
	}

	/** 0 all, 1 choice, 2 sequence */
	public int getType() {
		return type;
	}

	public void add(XSDParticle particle) {
		particles.add(particle);
	}

	public int size() {
		return particles.size();
	}

	@Override
	public Iterator<XSDParticle> iterator() {
		return particles.iterator();
	}
}
