/*
 * Loads SVG icons by resource name and pixel size, and caches them. getIcon looks up key plus
 * ".svg" through the current thread's context class loader, renders it with SvgImage at the
 * requested width and height, and wraps the result in an ImageIcon. GeneratedIcon is the cache
 * key, so one image at two sizes is rendered and cached separately. The cache is static, so it is
 * shared by all callers.
 */
package com.rs.xbrl.common.gui;

import com.rs.xbrl.common.gui.jung.SvgImage;

import java.net.URL;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class GUIIcons {

	/**
	 * Each constant is a resource base name for getIcon; ICON_SEARCH, for example, resolves to
	 * "search.svg" at the class loader root.
	 */
	public static final String ICON_FILE_SAVE = "Disk2";
	public static final String ICON_FILE_SAVEAS = "DiskAs2";
	public static final String ICON_SEARCH = "search";
	public static final String ICON_SEARCH_WITH_COMBO = "search-my";
	public static final String ICON_SEARCH_UP = "search-up";
	public static final String ICON_SEARCH_UP_PRESSED = "search-up_pressed";
	public static final String ICON_SEARCH_DOWN = "search-down";
	public static final String ICON_SEARCH_DOWN_PRESSED = "search-down_pressed";
	public static final String ICON_SEARCH_ALL = "search-all";
	public static final String ICON_SEARCH_ALL_PRESSED = "search-all_pressed";
	public static final String ICON_PRESENTATION_PANE = "PresentationLinkbasePane";
	public static final String ICON_CALCULATION_PANE = "CalculationLinkbasePane";
	public static final String ICON_REFERENCES_PANE = "ReferencesLinkbasePane";
	public static final String ICON_DIMENSIONS_PANE = "DimensionsLinkbasePane";
	public static final String ICON_LABELS_PANE = "Speechbubbles";
	public static final String ICON_VALIDATE = "Validation";
	public static final String ICON_AUTOSUM_ON = "Greek_uc_sigma_on";
	public static final String ICON_AUTOSUM_OFF = "Greek_uc_sigma_off";
	public static final String ICON_DIMENIONS_PANE = "dimensionspane";
	public static final String ICON_BOARD_PANE = "blackboard";
	public static final String ICON_REPORT_PANE = "XBRLFileIcon";
	public static final String ICON_TUPLE_PANE = "tuplapanel";
	public static final String ICON_DTS_PANE = "molecule";
	public static final String ICON_EXPORT_VALIDATION_REPORT_EXCEL = "Microsoft_Excel_2013_logo";
	public static final String ICON_XBRL_REPORT = "XBRLFileIconReport";
	public static final String ICON_XBRL_TAXONOMY = "XBRLFileIconTaxonomy";
	public static final String ICON_XBRL_LINKBASE = "XBRLFileIconLinkbase";
	public static final String ICON_XBRL_IXBRL = "XBRLFileIconIXBRL";
	public static final String ICON_XBRL_FILENOXBRL = "XBRLFileIconNoXBRL";

	public static final String ICON_CALC_TOTAL = "SumaTotal";
	public static final String ICON_CALC_SUMAND = "SumaSumand";
	public static final String ICON_CALC_SUBTOTAL = "SumaSubtotal";

	public static final String ICON_PRES_LEAF = "PresLeaf";
	public static final String ICON_PRES_BRANCH = "PresBranch";
	public static final String ICON_PRES_ROOT = "PresRoot";

	private static Logger log = Logger.getLogger(GUIIcons.class);
	private static Hashtable<GeneratedIcon, Icon> iconsCache = new Hashtable<GeneratedIcon, Icon>();

	/**
	 * Cache key made from name and size; equals and hashCode use the same three fields, so equal
	 * keys always hash alike.
	 */
	private static class GeneratedIcon {
		private String key;
		private int width;
		private int height;

		public GeneratedIcon(String key, int width, int height) {
			this.key = key;
			this.width = width;
			this.height = height;
		}

		@Override
		public int hashCode() {
			// For a null key at 16 by 16: 31*1+0=31, then 31*31+16=977, then 31*977+16=30303.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((key == null) ? 0 : key.hashCode());
			result = prime * result + width;
			result = prime * result + height;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (!(obj instanceof GeneratedIcon))
				return false;
			GeneratedIcon other = (GeneratedIcon) obj;
			if (key == null) {
				if(other.key != null)
					return false;
			} else if (!key.equals(other.key))
				return false;
			if (width != other.width)
				return false;
			if (height != other.height)
				return false;
			return true;
		}
	}

	/**
	 * A null key yields null, because a null key is never stored in the cache. With no context
	 * class loader, an empty ImageIcon is returned and not cached. A missing resource or a logged
	 * rendering failure yields null. Only non-null icons are stored, so those lookups are tried
	 * again on every call.
	 */
	public static Icon getIcon(String key, int iconWidth, int iconHeight) {
		GeneratedIcon generatedIcon = new GeneratedIcon(key, iconWidth, iconHeight);
		Icon icon = iconsCache.get(generatedIcon);
		if (icon != null)
			return icon;
		if (key == null)
			return null;
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (cl == null)
			return new ImageIcon();
		URL imageFile = cl.getResource(key + ".svg");
		if (imageFile != null) {
			try {
				SvgImage svgImage = new SvgImage(imageFile, iconWidth, iconHeight);
				icon = new ImageIcon(svgImage.getImage());
			} catch (Exception e) {
				log.error("Exception loading icon key: " + key, e);
			}
		}
		if (icon != null)
			iconsCache.put(generatedIcon, icon);
		return icon;
	}
}
