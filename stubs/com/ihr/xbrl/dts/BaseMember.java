/* Part of the stand-in dts package: what the engine's view members share: the value, the dimension, the
 * sub-members, visibility and the total/net/negated flags. Members are equal when their dimension and value are. */
package com.ihr.xbrl.dts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public abstract class BaseMember<T> implements Member<T> {

	private static final long serialVersionUID = 1L;

	protected T value;
	protected transient Dimension<?> dimension;
	protected List<Member<?>> domain;
	private boolean total, net, negated;
	private boolean usable = true;

	protected BaseMember(T value, Dimension<?> dimension) {
		this.value = value;
		this.dimension = dimension;
	}

	@Override
	public T getMember() {
		return value;
	}

	@Override
	public boolean hasDomain() {
		return domain != null && !domain.isEmpty();
	}

	@Override
	public Collection<Member<?>> getDomain() {
		return domain;
	}

	public void addChild(Member<?> child) {
		if (domain == null)
			domain = new ArrayList<Member<?>>();
		domain.add(child);
	}

	@Override
	public boolean isAbstract() {
		return false;
	}

	@Override
	public Dimension<?> getDimension() {
		return dimension;
	}

	@Override
	public boolean isVisible() {
		return MemberVisibilityService.getInstance().isVisible(this);
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible)
			MemberVisibilityService.getInstance().setVisible(this);
		else
			MemberVisibilityService.getInstance().setHidden(this);
	}

	@Override
	public boolean isTotal() {
		return total;
	}

	public void setTotal(boolean total) {
		this.total = total;
	}

	@Override
	public boolean isNet() {
		return net;
	}

	public void setNet(boolean net) {
		this.net = net;
	}

	@Override
	public boolean isNegated() {
		return negated;
	}

	public void setNegated(boolean negated) {
		this.negated = negated;
	}

	@Override
	public boolean isUsable() {
		return usable;
	}

	public void setUsable(boolean usable) {
		this.usable = usable;
	}

	@Override
	public int compareTo(Member<?> o) {
		return toString().compareTo(String.valueOf(o));
	}

	/** A copy with copies of the sub-members */
	@SuppressWarnings("unchecked")
	@Override
	public BaseMember<T> clone() {
		try {
			BaseMember<T> m = (BaseMember<T>) super.clone();
			if (domain != null) {
				m.domain = new ArrayList<Member<?>>();
				for (Member<?> c : domain)
					m.domain.add(c.clone());
			}
			return m;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || o.getClass() != getClass())
			return false;
		BaseMember<?> m = (BaseMember<?>) o;
		return Objects.equals(value, m.value) && Objects.equals(dimension == null ? null : dimension.getName(),
				m.dimension == null ? null : m.dimension.getName());
	}

	@Override
	public int hashCode() {
		return Objects.hash(value, dimension == null ? null : dimension.getName());
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
