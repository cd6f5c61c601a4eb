/*
 * Formats numeric facts for a formatted text field in one of two roles. Parsing reads text with
 * the supplied NumberFormat and stores the number on the bound fact, dividing by 100 for percent
 * facts with a pure unit. In VIEW role, display keeps the format's grouping but restores the raw
 * value's leading zeros and fraction digits, and wraps negatives in parentheses. In EDIT role,
 * display shows the raw lexical value with the locale's decimal separator.
 */
package com.rs.xbrl.instance;

import com.ihr.xbrl.om.errors.XBRLRuntimeException;
import com.ihr.xbrl.om.errors.XBRLValidationException;
import com.ihr.xbrl.om.instance.XBRLFactNumeric;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.text.DocumentFilter;
import javax.swing.text.NumberFormatter;

import net.sf.saxon.trans.XPathException;

public class XBRLFactNumberFormatter extends NumberFormatter {

	private static final long serialVersionUID = 8725392592907407610L;
	private XBRLFactNumeric fact = null;
	private Role role = Role.EDIT;
	
	public enum Role {
		VIEW, EDIT;
	}
	
	public XBRLFactNumberFormatter(NumberFormat format, XBRLFactNumeric fact, Role role) {
		super(format);
		this.fact = fact;
		this.role = role;
		this.setCommitsOnValidEdit(true);
		// Decimal formats are set to parse into BigDecimal, so typed values keep their exact
		// digits.
		Format  f = this.getFormat();
		if (f instanceof DecimalFormat)
			((DecimalFormat) f).setParseBigDecimal(true);

	}

	/**
	 * Rejects null, empty text and the partial inputs "n", "ni" and "-", so a user partway through
	 * typing "nil" or a negative number gets a blank fact rather than an error.
	 */
	public static boolean isValidText(String text) {
		
		return text != null && !text.isEmpty()
					&& !"n".equals(text) && !"ni".equals(text)  && !"-".equals(text);		
				
	}

	@Override
	public Object stringToValue(String text) throws ParseException {
		

		if (fact != null) {
			try {
				if (!isValidText(text)) {
					// A dead fact keeps its flags; a live fact becomes blank and not nil.
					if(!fact.isDead()){
						fact.setBlank(true);
						fact.setNil(false);
					}
					return fact;
				}
				else if ("nil".equals(text)) {
					fact.setNil(true);
					fact.setBlank(false);
					return fact;
				}
					Number n = (Number) super.stringToValue(text);
					// Percent facts with a pure unit are stored as fractions: typing 12.5 stores
					// 0.125 with the string "0.125".
					if (fact.isPercent() && fact.getUnit().isPure()) {
						BigDecimal r;
						if (n instanceof BigDecimal)
							r = (BigDecimal) n;
						else
							r = new BigDecimal(n.toString());
						r = r.movePointLeft(2);
						String s = r.toPlainString();
						fact.setValue(r, s);
					} else if (fact.isNumber())
						fact.setValue(n, n.toString());
					else
						fact.setValue(n, 1);
				
				fact.setNil(false);
				fact.setBlank(false);
				return fact;
			} catch (XBRLRuntimeException e) {
				Throwable tt = e.getCause();
				if (tt instanceof XBRLValidationException)
					throw new ParseException(tt.getMessage(), 0); 
				else throw e;
			}
			catch (RuntimeException e) {
				Throwable tt = e.getCause();
				if (tt instanceof XPathException)
					throw new ParseException(tt.getMessage(), 0); 
				else throw e;
			}
			
		}
		throw new ParseException("Fact is null", 0); //$NON-NLS-1$

	}

	/**
	 * Turns accounting-style parentheses into a minus sign: "(1,234)" becomes "-1,234".
	 */
	String prepareString(String s) {
		
		if (s.startsWith("(")) 
			s = "-"+s.replace("(".subSequence(0, 1), "".subSequence(0, 0)).replace(")".subSequence(0, 1), "".subSequence(0, 0));
		return s;
	}

	@Override
	public String valueToString(Object value) throws ParseException {
		if (value instanceof XBRLFactNumeric) {
			XBRLFactNumeric fact = (XBRLFactNumeric) value;
			if (fact.isBlank() || fact.isDead())
				return ""; //$NON-NLS-1$
			if (fact.isNil())
				return "nil";
			if (fact.isNumber()) {
				Format  f = super.getFormat();
				if (f instanceof DecimalFormat){
					char sep = ((DecimalFormat) f).getDecimalFormatSymbols().getDecimalSeparator();
					if(role==Role.VIEW){
						String in;
						
						// With no raw lexical value, one is rebuilt from the BigDecimal with
						// trailing fraction zeros removed: 12.3400 gives "12.34" and 5.000 gives
						// "5".
						if ((in=fact.getNumericValueAsString()).isEmpty()) {
							in = fact.getNumericValue().getBigDecimal().toPlainString();

							int p = in.indexOf('.');
							if (p > 0) {
								while (in.length() > p && in.charAt(in.length() - 1) == '0') {
									in = in.substring(0, in.length() - 1);
								}

								if (in.endsWith(".")) {
									in = in.substring(0, in.length() - 1);
								}
							}
						}
						
						if (fact.isPercent() && fact.getUnit().isPure()) {
							BigDecimal bd = new BigDecimal(in);
							bd = bd.movePointRight(2);
							in = bd.toPlainString();
						}					
						
						String vv = super.valueToString(new BigDecimal(in));
						
						// Rebuild the formatted integer part, keeping the leading zeros and the fraction digits of the raw value
						StringBuilder out = new StringBuilder();
						// Walks the raw and formatted strings side by side. For raw "1234.50"
						// formatted as "1,234.5", each raw digit copies formatted characters up to
						// its match, giving "1,234", and the fraction is then taken from the raw
						// value, giving "1,234.50".
						int a = 0;
						int c = 0;
						int t = 1;
						int fs = 0;
						int dp = -1;
						for (int l = Math.max(vv.length(), in.length()); a < l && a < in.length(); ++a) {
							char i = in.charAt(a);
							if (i == '.') {
								if (vv.length() > c) {
									
									
									char n = vv.charAt(c);
									if (Character.isDigit(n))
										;
									dp = a + 1;
								}
								break;
							} else if (i == '0' && t != 0) {
								// Formatting drops leading zeros, so they are copied from the raw
								// value and skipped in the formatted text; "007" stays "007".
								while (a < in.length() && (i = in.charAt(a)) == '0') {
									out.append(i);
									a++;
								}
								a--;
								while (c < vv.length() && (i = vv.charAt(c)) == '0') {
									c++;
								}
							} else if (i == '-') {
								// A minus sign opens a parenthesis and skips the first formatted
								// character, so -1234.5 shows as "(1,234.5)". A ')' from the
								// format only sets the flag, so a single closing parenthesis is
								// appended at the end.
								if (fs == 0) {
									out.append('(');
									c++;
									fs = 1;
								}
							} else {
								t = 0;
								while (c < vv.length()) {
									char rr = vv.charAt(c);
									if (rr == ')')
										fs = 1;
									else
										out.append(rr);
									c++;
									if (i == rr) {
										break;
									}
								}
							}
						}
						if (dp >= 0) {
							out.append(sep);
							for (int g = dp; g < in.length(); g++) {
								out.append(in.charAt(g));
								c++;
							}
						}

						if (fs != 0)
							out.append(')');
						
						
						
						
						return out.toString();
					} else if(role==Role.EDIT){
						// Shows the raw lexical value with only the decimal separator localized;
						// percent facts are scaled by 100, so 0.125 with a ',' separator shows as
						// "12,5".
						if (fact.isPercent() && fact.getUnit().isPure()) {
							BigDecimal bd = new BigDecimal(fact.getNumericValueAsString());
							bd = bd.movePointRight(2);
							return bd.toPlainString().replace('.', sep);
						}
						else
							
							return fact.getNumericValueAsString().replace('.', sep);
					}
				}
				// Reached when the format is not a DecimalFormat, or when the role is neither VIEW
				// nor EDIT.
				return super.valueToString(fact.getBigDecimal());
			}
			
			// Facts that are not plain numbers are displayed from their fraction value.
			return super.valueToString(fact.getFractionValue());
						
		}
		else if (value == null)
			return ""; //$NON-NLS-1$
		throw new ParseException("object is not XBRLFactNumeric", 0);  //$NON-NLS-1$
	}
	
	@Override
	protected DocumentFilter getDocumentFilter() {
		// Returns a new OnlyNumbersDocumentFilter on every call, which screens edits before they
		// reach the field's document.
		return new OnlyNumbersDocumentFilter();
	}


}
