/* Stand-in for the XBRL engine's entity member: a company (scheme and identifier) of the identifier dimension. */
package com.ihr.xbrl.dts;

public class IdentifierMember extends BaseMember<CompanyKey> {

	private static final long serialVersionUID = 1L;

	public IdentifierMember(CompanyKey company, Dimension<?> dimension) {
		super(company, dimension);
	}
}
