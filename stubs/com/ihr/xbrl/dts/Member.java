/* Stand-in for the XBRL engine's member of a view dimension: a value of the dimension (a concept, a period, an
 * entity, a domain member QName, a typed value...) with its sub-members. toString() is the label shown. */
package com.ihr.xbrl.dts;

import java.io.Serializable;
import java.util.Collection;

public interface Member<T> extends Comparable<Member<?>>, Cloneable, Serializable {

	/** The value the member stands for */
	T getMember();

	boolean hasDomain();

	/** The sub-members, or null */
	Collection<Member<?>> getDomain();

	boolean isAbstract();

	Dimension<?> getDimension();

	boolean isVisible();

	void setVisible(boolean visible);

	boolean isTotal();

	boolean isNet();

	boolean isUsable();

	boolean isNegated();

	Member<T> clone();
}
