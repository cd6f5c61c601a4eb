package com.rs.xbrl.common.gui.export;

import com.ihr.xbrl.dts.Dimension;
import com.ihr.xbrl.om.taxonomy.XBRLItem;
import com.ihr.xbrl.om.taxonomy.XBRLRoleType;

/**
 * Keeps, per role and item, where each dimension is placed: a position (columns or rows), an index
 * within that position, and the selected member. The overloads with prefix take it as an extra
 * lookup argument.
 */
public interface HasPreferredModeAndDimensionAxisResolver
{
	/**
	 *
	 * @param role
	 * @param item
	 * @param kd
	 * @return Returns the prefered table to place the dimension
	 */
	public int searchPreferredPosition(String role, XBRLItem item, Dimension<?> kd);

	/**
	 *
	 * @param role
	 * @param item
	 * @param kd
	 * @return Returns the prefered level to place the dimension
	 */
	public int searchPreferredIndex(String role, XBRLItem item, Dimension<?> kd);

	/**
	 *
	 * @param role
	 * @param item
	 * @param kd
	 * @param prefix
	 * @return Returns the prefered table to place the dimension
	 */
	public int searchPreferredPosition(String role, XBRLItem item, Dimension<?> kd, String prefix);

	/**
	 *
	 * @param role
	 * @param item
	 * @param kd
	 * @param prefix
	 * @return Returns the prefered level to place the dimension
	 */
	public int searchPreferredIndex(String role, XBRLItem item, Dimension<?> kd, String prefix);

	/**
	 * Returns the first primary item for that role
	 *
	 * @param role
	 * @return Primary item in the role or null if no values can be returned
	 */
	public Object searchPreferredPrimaryItem(XBRLRoleType role);

	/**
	 * Returns the selected element for a dimension
	 *
	 * @param kd
	 * @return The selected dimension
	 */
	public String getSelectedDimensionMember(Dimension<?> kd);

	/**
	 * Returns the selected element for a dimension
	 *
	 * @param kd
	 * @param prefix
	 * @return The selected dimension
	 */
	public String getSelectedDimensionMember(Dimension<?> kd, String prefix);

	/**
	 * Resets the preferred area for the dimension
	 *
	 * @param role
	 * @param item
	 * @param kd
	 */
	public void resetDimensionPreferredPosition(String role, XBRLItem item, Dimension<?> kd);

	/**
	 * Sets the preferred area for the dimension
	 *
	 * @param role
	 * @param item
	 * @param kd
	 * @param position
	 *            Position to place this dimension ( cols or rows)
	 * @param index
	 *            Index to place the dimension in that position.
	 */
	public void setPreferredDimensionPosition(String role, XBRLItem item, Dimension<?> kd, int position, int index);

	/**
	 * Gets the Dimension Position and Member
	 *
	 * @param role
	 * @param item
	 * @param dim
	 * @return Get the selected Dimension
	 */
	public ClsDimensionPosAndMember getPreferredDimensionPositionAndMember(String role, XBRLItem item, Dimension<?> dim);

	/**
	 * Preferred position and member of a dimension
	 */
	public static class ClsDimensionPosAndMember
	{
		/**
		 * Defaults kept when nothing sets them: position "Unavailable" and no member.
		 */
		public String position = "Unavailable";
		public String member = null;
	}
}
