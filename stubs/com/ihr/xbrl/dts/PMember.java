/* Stand-in for the XBRL engine's primary-item member: a concept of a primary-items dimension, with the instant
 * mode its column uses for instant concepts in duration columns. */
package com.ihr.xbrl.dts;

import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

public class PMember<T extends MemberInfo> extends BaseMember<T> {

	private static final long serialVersionUID = 1L;

	private HandleDateStep.InstantMode instantMode = HandleDateStep.InstantMode.ANY;

	public PMember(T info, Dimension<?> dimension) {
		super(info, dimension);
	}

	/** A member for the concept */
	@SuppressWarnings("unchecked")
	public PMember(XMLElementDefinition item, Dimension<?> dimension) {
		super((T) new MemberInfo(item), dimension);
	}

	/** The concept of the member */
	@Override
	public T getMember() {
		return value;
	}

	public HandleDateStep.InstantMode getInstantMode() {
		return instantMode;
	}

	public void setInstantMode(HandleDateStep.InstantMode instantMode) {
		this.instantMode = instantMode;
	}

	@Override
	public boolean isAbstract() {
		return value != null && value.getItem() != null && value.getItem().isAbstract();
	}
}
