/*
 * Fills a QName combo box with measurement units in a fixed order. The default locale's currency
 * comes first, then EUR, USD, GBP and JPY, then the pure and shares units, then every other ISO
 * 4217 code sorted by code. Each candidate is first offered to a UnitFilter, and a null filter
 * accepts all. A set of codes already seen keeps any currency from appearing twice. Items are
 * drawn by QNameUnitCellRenderer.
 */
package com.rs.xbrl.common.gui;

import com.ihr.xbrl.om.XBRL;
import com.ihr.xbrl.om.instance.XBRLUnit;

import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.xml.namespace.QName;

public class JUnitComboBox extends JComboBox<QName> {
    private static final long serialVersionUID = -4058810442254681722L;

    public JUnitComboBox() {
        super();
        this.setRenderer(new QNameUnitCellRenderer());
        initializeUnitsList(this, null);
    }

    public JUnitComboBox(UnitFilter uf) {
        super();
        this.setRenderer(new QNameUnitCellRenderer());
        initializeUnitsList(this, uf);
    }

    @SuppressWarnings("unchecked")
    private static void initializeUnitsList(JComboBox<QName> jcb, UnitFilter uf) {
        if(uf == null) {
            uf = new UnitFilter() {
                @Override
                public boolean passFilter(String unitCode) {
                    return true;
                }
            };
        }
        //Now start adding the codes

        Set<String> fords = new HashSet<>();
        //First of all add the system currency
        Currency cc = Locale.getDefault().getCountry().isEmpty() ? null : Currency.getInstance(Locale.getDefault());
        // null when the default locale has no country, or its country has no currency.
        if(cc != null) {
            // The code is marked as seen even when the filter rejects it, so the later loops do
            // not offer it again.
            String currSymbol = cc.getCurrencyCode();
            fords.add(currSymbol);
            if(uf.passFilter(currSymbol)) {
                jcb.addItem(new QName("http://www.xbrl.org/2003/iso4217", currSymbol, "iso4217"));
            }
        }

        String[] curencies = {"EUR", "USD", "GBP", "JPY"};
        //We just want one of each
        for(String s : curencies) {
            // With a US default locale, USD is listed first and skipped here, which leaves EUR,
            // GBP and JPY.
            if(!fords.contains(s) && uf.passFilter(s)) {
                jcb.addItem(new QName("http://www.xbrl.org/2003/iso4217", s, "iso4217"));
            }
            fords.add(s);
        }
        //Then the pure and shares units
        if(uf.passFilter(XBRLUnit.PURE.getLocalPart())) {
            jcb.addItem(XBRLUnit.PURE);
        }
        if(uf.passFilter(XBRLUnit.SHARES.getLocalPart())) {
            jcb.addItem(XBRLUnit.SHARES);
        }
        //Now all the rest of the currencies
        Vector<QName> allMoreCurrs = new Vector<>();

        // The ISO 4217 code set is read as Set<String> through an unchecked double cast.
        for(String cs : (Set<String>) (Set<?>) XBRL.iso4217_codes) {
            if(uf.passFilter(cs) && !fords.contains(cs)) {
                allMoreCurrs.add(new QName("http://www.xbrl.org/2003/iso4217", cs, "iso4217"));
                fords.add(cs);
            }
        }

        //We need now to sort
        class QNamesOrderer implements Comparator<QName> {
            /**
             * Orders by local part only, that is the currency code, so "AUD" comes before "CHF".
             */
            @Override
            public int compare(QName arg0, QName arg1) {
                return arg0.getLocalPart().compareTo(arg1.getLocalPart());
            }
        }
        Collections.sort(allMoreCurrs, new QNamesOrderer());
        for(QName ed: allMoreCurrs) {
            jcb.addItem(ed);
        }
    }

    /**
     * Decides for each unit code, either a currency code or a unit's local part, whether that unit
     * is listed.
     */
    public interface UnitFilter {
        public boolean passFilter(String unitCode);
    }

    /**
     * Accepts a code only if Currency.getInstance knows it. With this filter "pure" and "shares"
     * are left out, while ISO currency codes pass.
     */
    public static class ConvertibleFilter implements UnitFilter {
        /**
         * Any code that can be converted into a Java Currency symbol is valid
         */
        @Override
        public boolean passFilter(String unitCode) {
            try {
                Currency.getInstance(unitCode);
            } catch(IllegalArgumentException iae) {
                return false;
            }
            return true;
        }
    }
}
