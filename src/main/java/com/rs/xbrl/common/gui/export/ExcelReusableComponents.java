/*
 * Builds and caches Apache POI fonts, fill colours and XSSF cell styles, each under an integer
 * code. A style code combines the flag bits below. getComponent returns the cached object for a
 * code or builds it, and building a style fetches its font and fill through getComponent in turn,
 * so styles that use the same font or colour share one object. getStyleCode maps an existing style
 * back to a code.
 */
package com.rs.xbrl.common.gui.export;

import com.rs.xbrl.common.gui.ColorProviderImpl;

import java.util.HashMap;

import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;

public class ExcelReusableComponents {

	// Style flags
	public final static int Bold =   1; 
	/**
	 * Sign selects a red font, and Odd selects the odd-row fill colour instead of the even one.
	 */
	public final static int Sign =   2;
	public final static int Odd  =   4;

	// Border flags
	public final static int West =   8;
	public final static int South=  16;
	public final static int East =  32;
	public final static int North=  64;
	public final static int Center=128;

	/**
	 * Border combinations are sums of side flags; for example LNESWER = 64+8+16+32 = 120, a thin
	 * border on all four sides.
	 */
	public final static int LXXSWER =          West+South;
	public final static int LXEXWER =          West      +East;
	public final static int LXESWER =          West+South+East;
	public final static int LNXXWER =North+West;
	public final static int LNXSXER =North     +South;
	public final static int LNXSWER =North+West+South;
	public final static int LNEXWER =North+West      +East;
	public final static int LNESXER =North     +South+East;
	public final static int LNESWER =North+West+South+East;

	/**
	 * Codes for the shared fonts and colors are font 1536, fontBold 256, evenColor 512, oddColor 768,
	 * fontRed 1024 and fontBoldRed 1280. Style codes built from the flags above stay within
	 * 0..255.
	 */
	public final static int evenColor = 8 << 6;
	public final static int oddColor = evenColor + (Odd << 6);
	public final static int font = 6 << 8;
	public final static int fontBold = Bold << 8;
	public final static int fontRed = Sign * (8 << 6);
	public final static int fontBoldRed = fontBold + fontRed;
	
	
	/**
	 * Cache of fonts, colours and styles keyed by code; a code keeps mapping to the same object
	 * for this instance's lifetime unless putComponent replaces it.
	 */
	private HashMap<Integer, Object> map = new HashMap<Integer, Object>();
	private static String fontName = "Microsoft Sans Serif";
	private static short fontHeight = 9;
	/**
	 * Odd rows are filled with app colour COLOR1 and even rows with COLOR2, both read once when
	 * the instance is created.
	 */
	private XSSFColor oddColorColor = new XSSFColor(ColorProviderImpl.getAppColor("COLOR1"));
	private XSSFColor evenColorColor = new XSSFColor(ColorProviderImpl.getAppColor("COLOR2"));
	
	/**
	 * An entry is built once, with the workbook of the first call for its code; later calls return
	 * the cached object whatever workbook they pass.
	 */
	public Object getComponent(Integer code, Workbook workbook) {
		Object component = map.get(code);
		if (component == null) {
			component = createComponent(code, workbook);
			putComponent(code, component);
		}
		return component;		
	}

	private Object createComponent(Integer code, Workbook workbook) {
		XSSFFont font;

		if ((code == ExcelReusableComponents.font)) {
			font = (XSSFFont) (workbook).createFont();
			font.setFontName(fontName);
			font.setFontHeightInPoints(fontHeight);
			return font;
		}
		if ((code == ExcelReusableComponents.fontBold)) {
			font = (XSSFFont) (workbook).createFont();
			font.setFontName(fontName);
			font.setFontHeightInPoints(fontHeight);
			font.setBold(true);
			return font;
		}
		if ((code == ExcelReusableComponents.fontRed)) {
			font = (XSSFFont) (workbook).createFont();
			font.setFontName(fontName);
			font.setFontHeightInPoints(fontHeight);
			font.setColor(HSSFColor.HSSFColorPredefined.RED.getIndex());
			return font;
		}
		if ((code == ExcelReusableComponents.fontBold)) {
			font = (XSSFFont) (workbook).createFont();
			font.setFontName(fontName);
			font.setFontHeightInPoints(fontHeight);
			font.setBold(true);
			return font;
		}
		if ((code == ExcelReusableComponents.fontBoldRed)) {
			font = (XSSFFont) workbook.createFont();
			font.setFontName(fontName);
			font.setFontHeightInPoints(fontHeight);
			font.setBold(true);
			font.setColor(HSSFColor.HSSFColorPredefined.RED.getIndex());
			return font;
		}
		if (code == ExcelReusableComponents.evenColor) {
			return evenColorColor;
		}
		if (code == ExcelReusableComponents.oddColor) {
			return oddColorColor;
		}
		XSSFCellStyle style;
			// Any other code is treated as a style code: a new cell style with solid fill,
			// vertical centring and wrapping, centred horizontally only when the Center bit is
			// set.
			style = (XSSFCellStyle) (workbook).createCellStyle();
		if ((code & ExcelReusableComponents.Odd) == ExcelReusableComponents.Odd) {
			style.setFillForegroundColor((XSSFColor) (getComponent(ExcelReusableComponents.oddColor, workbook)));
		} else {
			style.setFillForegroundColor((XSSFColor) (getComponent(ExcelReusableComponents.evenColor, workbook)));
		}
		style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		style.setAlignment((code & Center) == Center?HorizontalAlignment.CENTER:HorizontalAlignment.LEFT);
		style.setVerticalAlignment(VerticalAlignment.CENTER);
		style.setWrapText(true);
		// The Bold and Sign bits pick one of four shared fonts; for example code 3 (Bold+Sign)
		// takes fontBoldRed and code 2 takes fontRed.
		if ((code & Bold) == Bold && ((code & Sign) == 0)) {
			style.setFont((XSSFFont) getComponent(fontBold, workbook));
		} else if ((code & Bold) == Bold && (code & Sign) == Sign) {
			style.setFont((XSSFFont) getComponent(fontBoldRed, workbook));
		} else if (((code & Bold) == 0) && (code & Sign) == 0) {
			style.setFont((XSSFFont) getComponent(ExcelReusableComponents.font, workbook));
		} else if (((code & Bold) == 0) && (code & Sign) == Sign) {
			style.setFont((XSSFFont) getComponent(fontRed, workbook));
		}
		// Each side bit adds a thin border on that side; for example code 125 (all sides + Odd +
		// Bold) gives a bold, odd-filled, left-aligned cell boxed on four sides.
		if ((code & ExcelReusableComponents.North) == ExcelReusableComponents.North)
			style.setBorderTop(BorderStyle.THIN);
		if ((code & ExcelReusableComponents.South) == ExcelReusableComponents.South)
			style.setBorderBottom(BorderStyle.THIN);
		if ((code & ExcelReusableComponents.West) == ExcelReusableComponents.West)
			style.setBorderLeft(BorderStyle.THIN);
		if ((code & ExcelReusableComponents.East) == ExcelReusableComponents.East)
			style.setBorderRight(BorderStyle.THIN);
		return style;
	}

	/**
	 * Stores or replaces the object for a code, so later getComponent calls return it instead of
	 * building one.
	 */
	public void putComponent(Integer componentCode, Object component) {
		map.put(componentCode, component);
	}

	/**
	 * Rebuilds a style code from the font weight, fill, borders and alignment. The font colour is
	 * not read, so Sign is never set. Odd is set only when the fill equals COLOR1.
	 */
	public static int getStyleCode(XSSFCellStyle style) {
		int code = 0;
		code |= style.getFont().getBold() ? Bold : 0;
		XSSFColor fg = (XSSFColor) style.getFillForegroundColorColor();
		if (fg != null) {
			code |= fg.equals(new XSSFColor(ColorProviderImpl.getAppColor("COLOR1"))) ? Odd : 0;
		}
		code |= style.getBorderLeftEnum() == BorderStyle.THIN ? West : 0;
		code |= style.getBorderRightEnum() == BorderStyle.THIN ? East : 0;
		code |= style.getBorderTopEnum() == BorderStyle.THIN ? North : 0;
		code |= style.getBorderBottomEnum() == BorderStyle.THIN ? South : 0;
		code |= (style.getAlignmentEnum() == HorizontalAlignment.CENTER) ? Center : 0;
		return code;
	}

	/**
	 * True only if this exact style object is among the cached values; the lookup scans every
	 * cached entry.
	 */
	public boolean isComponentDefined(XSSFCellStyle style) {
		return map.values().contains(style);
	}

}
