/*
 * Holds a numeric-fact exactitude setting, a mode plus its value string, as a value object whose
 * equality and hash cover both fields. toString writes it as "mode: X;value: Y", and the string
 * constructor parses that form. It reads the form back when ExactitudeMode.parse accepts the
 * mode's text and the value contains no semicolon.
 */
package com.rs.xbrl.common.gui.numericfactsoptions;

import com.ihr.xbrl.om.instance.XBRLNumber;

import java.util.StringTokenizer;

public class FactExactitudeInfo {

	private XBRLNumber.ExactitudeMode mode;
	private String modeValue;

	public FactExactitudeInfo(XBRLNumber.ExactitudeMode mode, String modeValue) {
		this.mode = mode;
		this.modeValue = modeValue;
	}

	/**
	 * @return the mode
	 */
	public XBRLNumber.ExactitudeMode getMode() {
		return mode;
	}

	/**
	 * @return the modeValue
	 */
	public String getModeValue() {
		return modeValue;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Null fields hash as 0, so either field may be null; this matches equals, which compares
		// the same two fields.
		result = prime * result + ((mode == null) ? 0 : mode.hashCode());
		result = prime * result + ((modeValue == null) ? 0 : modeValue.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof FactExactitudeInfo))
			return false;
		FactExactitudeInfo other = (FactExactitudeInfo) obj;
		// Mode is compared with !=, so two infos are equal only when they hold the same mode
		// instance.
		if (mode != other.mode)
			return false;
		if (modeValue == null) {
			if (other.modeValue != null)
				return false;
		} else if (!modeValue.equals(other.modeValue))
			return false;
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("mode: "); //$NON-NLS-1$
		sb.append(mode);
		sb.append(";value: "); //$NON-NLS-1$
		sb.append(modeValue);

		return sb.toString();
	}

	/**
	 * Splits on semicolons and matches each token by its prefix, including the space; 6 and 7 are
	 * the prefix lengths. Unknown tokens are ignored, and a missing part leaves that field null.
	 * For example "mode: X;value: 2" parses the mode from "X" and sets modeValue to "2".
	 */
	public FactExactitudeInfo(String string) {
		StringTokenizer tok = new StringTokenizer(string, ";"); //$NON-NLS-1$
		while (tok.hasMoreTokens()) {
			String s = tok.nextToken();
			if (s.startsWith("mode: ")) { //$NON-NLS-1$
				mode = XBRLNumber.ExactitudeMode.parse(s.substring(6)); // mode:
			} else if (s.startsWith("value: ")) { //$NON-NLS-1$
				modeValue = s.substring(7); // value:
			}
		}
	}
}
