/*
 * A NumberFormatter for an XBRL decimals or precision value. It formats whole numbers with no
 * grouping, maps the text INF to and from an integer marker, and in precision mode drops the sign.
 * Each call for a document filter returns a new filter, whose three flags track how far the
 * letters I, N, F have been typed at positions 0 to 2. While any flag is set, digits and the minus
 * are refused, and once F is in, nothing else can be typed until text is removed. The filter keeps
 * at most one minus, at the front, lets a lone typed minus toggle the sign, and overwrites a bare
 * zero instead of adding to it.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.instance.XBRLNumber;

import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.NumberFormatter;

/**
 * Formatter to display the accuracy in decimals or precision 
 *
 */
public class XBRLDecimalPrecisionFormatter extends NumberFormatter {


    /**
     * The flags advance in sequence: allowN after I, allowF after N, disallowAll after F.
     * isValidChar sets them and remove steps them back.
     */
    private class DecimalPrecisionDocumentFilter extends DocumentFilter {

        private boolean allowN = false;
        private boolean allowF = false;
        private boolean disallowAll = false;

        /**
         * Filters characters the same way as replace, but skips the sign toggling, the zero
         * stripping and the zero overwriting that replace applies.
         */
        public void insertString(FilterBypass fp, int offset, String text, AttributeSet attrs) throws BadLocationException {


            int length = fp.getDocument().getLength();
            text = sFilter(text, offset, length, "0".equals(fp.getDocument().getText(0, length)));
            super.insertString(fp, offset, text, attrs);
        }

        public void remove(DocumentFilter.FilterBypass fb, int offset, int length) throws BadLocationException {
        	// Deleting the whole text resets the INF progress. Any partial deletion steps the
        	// progress back exactly one letter, whichever characters are removed, so losing one
        	// character of "INF" lets F be typed again.
        	if (offset == 0 && length == fb.getDocument().getLength()) {
                allowN = false;
                allowF = false;
                disallowAll = false;
            } else if (disallowAll) {
                allowF = true;
                disallowAll = false;
            } else if (allowF) {
                allowF = false;
                allowN = true;
            } else if (allowN) {
                allowN = false;
            } 
            super.remove(fb, offset, length);
        }
        
        public void replace(DocumentFilter.FilterBypass fp, int offset, int rlength, String text, AttributeSet attrs) throws BadLocationException {

            int length = fp.getDocument().getLength();
            // Typing over an entire completed INF clears the last flag. allowN and allowF are
            // already false at that point, so all three flags are clear and digits are accepted
            // again.
            if (offset == 0 && disallowAll && rlength == length) {
                disallowAll = false;
            }
            String origText = fp.getDocument().getText(0, length);

            boolean containsMinus = origText.indexOf('-') >= 0;

            // Only a bare zero, signed or not, counts here; it decides below whether the typed
            // text overwrites the zero rather than being inserted.
            boolean containsOnlyZero = "0".equals(origText) || "-0".equals(origText);

            String typedText = text;
            text = sFilter(text, offset, length, containsOnlyZero);
            // sFilter moves any accepted minus to the front, so a minus at index 0 means one was
            // accepted. In precision mode none can be.
            boolean containsNewMinus = text.indexOf('-') == 0;

            // a lone minus toggles the sign
            if (containsNewMinus && "-".equals(typedText)) {
                if (containsMinus) {
                    // Takes out the first character, which is where the filter places the sign.
                    fp.remove(0, 1);
                } else {
                    fp.insertString(0, "-", attrs);
                }

            } else {
                if (!containsMinus) {
                    if (offset == 0) {
                        // Without a sign, text typed at the start of non-empty text loses its
                        // leading zeros but keeps one character. Typing "007" before "5" inserts
                        // "7", giving "75".
                        while (text.length() > 1 && text.charAt(0) == '0' && length > 0) {
                            text = text.substring(1);
                        }
                    }
                } else {
                    // With a sign, zeros typed just before or after it are all stripped, possibly
                    // down to nothing.
                    while ((offset == 1 || offset == 0) && text.length() > 0 && text.charAt(0) == '0' && length > 0) {
                        text = text.substring(1);
                    }
                }

                if (!containsOnlyZero) {
                    // Once F is accepted, only text that is or completes INF goes in. With "IN"
                    // present, typing "F" sets disallowAll inside sFilter, "IN" plus "F" matches,
                    // and the F is inserted. A digit typed after that is filtered out.
                    if (!disallowAll || 
						"INF".equals(text.toUpperCase()) || 
						"INF".equals((origText + text).toUpperCase())) {
                        fp.replace(offset, rlength, text, attrs);
                    }
                } else {
                    if (containsMinus) {
                        if (text.length() > 0 && text.charAt(0) != ',') {
                            // For "-0", the typed text overwrites the zero after the sign: typing
                            // "7" replaces one character at index 1, giving "-7".
                            fp.replace(1, Math.min(text.length(), length - 1), text, attrs);                          
                        } else {
                            fp.replace(offset, rlength, text, attrs);                          
                        }

                    } else {
                        // For "0", the typed text overwrites the zero from the start, so typing
                        // "7" yields "7", not "07" or "70".
                        fp.replace(0, Math.min(text.length(), length), text, attrs);                        
                    }
                }
            }
        }

        private String sFilter(String text, int offset, int length, boolean containsOnlyZero) {
            StringBuilder sb = new StringBuilder();

            for (char c : text.toCharArray()) {
                if (isValidChar(c, offset, length, containsOnlyZero)) {
                    if (c == '-') {
                        if (sb.length() == 0 || sb.charAt(0) != '-') {
                            sb.insert(0, c);
                        }
                    } else {
                        sb.append(c);
                    }
                }
                offset++;
            }

            return sb.toString();
        }

        /**
         * Every digit and the minus are refused while any INF flag is set. Accepting I, N or F
         * also advances the flags as part of the check itself.
         */
        private boolean isValidChar(char c, int offset, int length, boolean containsOnlyZero) {

            if (c >= '1' && c <= '9' && !allowN && !allowF && !disallowAll) {
                return true;
            }

            if (c == '-' && !allowN && !allowF && !disallowAll) {
                // A minus passes only when the mode is DECIMALS.
                return value == XBRLNumber.ExactitudeMode.DECIMALS;
            }

            // Into non-empty text, a zero is accepted unless the text is a bare zero. Into empty
            // text, only the first character may be a zero, so pasting "00" keeps just "0".
            if (length > 0) {
                if (c == '0' && !containsOnlyZero && !allowN && !allowF && !disallowAll) {
                    return true;
                }
            } else {
                if (c == '0' && offset == 0 && !allowN && !allowF && !disallowAll) {
                    return true;
                }
            }

            if ((c == 'i' || c == 'I') && offset == 0 && !allowN && !allowF && !disallowAll) {
                allowN = true;
                return true;
            } else if ((c == 'n' || c == 'N') && offset == 1 && allowN && !disallowAll) {
                allowN = false;
                allowF = true;
                return true;
            } else if ((c == 'f' || c == 'F') && offset == 2 && allowF && !disallowAll) {
                allowF = false;
                disallowAll = true;
                return true;
            } else {
                return false;
            }
        }
    }

    private static final long serialVersionUID = -7627995875462648707L;

    private XBRLNumber.ExactitudeMode value;

    public XBRLDecimalPrecisionFormatter(XBRLNumber.ExactitudeMode value) {
        // The "#0" pattern gives at least one digit and no fraction. Committing on each valid edit
        // pushes every accepted keystroke into the field's value.
        super(new DecimalFormat("#0"));

        this.value = value;

        setCommitsOnValidEdit(true);
    }

    public void setFormat(XBRLNumber.ExactitudeMode value) {
        this.value = value;
    }

    @Override
    public Object stringToValue(String text) throws ParseException {
        // Only the exact uppercase text is matched here; any other case goes on to the number
        // parser.
        if ("INF".equals(text)) {
            // integer marker used for an infinite accuracy
            return -95876916;
        }
        // In precision mode a leading minus is dropped before parsing, so "-3" commits as 3.
        if (value == XBRLNumber.ExactitudeMode.PRECISION && text != null) {
            if (text.startsWith("-")) {
                text = text.substring(1);
            }
        }
        return super.stringToValue(text);
    }

    @Override
    public String valueToString(Object value) throws ParseException {
        // INF in any case, whether given as a String or as the marker integer, is shown as "INF".
        if (value instanceof String && "INF".equals(((String)value).toUpperCase())) {
            return "INF";
        }
        if (value instanceof Integer && ((Integer)value).intValue() == -95876916) {
            return "INF";
        }
        // In precision mode a negative integer is shown without its sign, so -3 displays as 3.
        if (value instanceof Integer 
        		&& ((Integer)value).intValue() < 0 
        		&& this.value == XBRLNumber.ExactitudeMode.PRECISION) {
        	value = Integer.valueOf(((Integer)value).intValue() * -1);
        }  
        if (value instanceof String) {
            return value.toString();
        }
     
        return super.valueToString(value);
    }


        @Override
    protected DocumentFilter getDocumentFilter() {
        // A new filter for each call, so the INF flags of one filter are not seen by another.
        return new DecimalPrecisionDocumentFilter();
    }
}
