package com.rs.xbrl.common.gui.unitconversion;

import com.ihr.xbrl.dts.ConversionSource;
import com.ihr.xbrl.dts.DefaultUnitEditorInterface;
import com.ihr.xbrl.dts.ScaleValue;
import com.ihr.xbrl.om.instance.XBRLFactNumeric;
import com.ihr.xbrl.om.instance.XBRLInstance;
import com.ihr.xbrl.om.instance.XBRLNumber;
import com.ihr.xbrl.om.instance.XBRLUnit;
import com.ihr.xbrl.util.GeneralIterable;
import com.rs.xbrl.common.gui.InstancePaneDataProvider;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.xml.namespace.QName;

/**
 * Handles conversion from one unit of measure to another.
 */
public class UnitConverter{
	
	private Map<UnitConvKey,Double> conversionCache = new HashMap<UnitConvKey,Double>();
	
	private InstancePaneDataProvider dataProvider;

	public UnitConverter(InstancePaneDataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}
	
	/**
	 * Scale a numeric value based on scaling settings for the units. 
	 * 
	 * @param fact
	 * @param duei
	 * @return A scaled fact
	 */
	public XBRLFactNumeric scaleValue(XBRLFactNumeric fact, DefaultUnitEditorInterface duei) {
		// Non-monetary facts are returned as the same object, with no scaling.
		if(!fact.getUnit().isMoneraty()) return fact;
		
		ScaleValue scaleValue = duei.getScaleValues();
		double multiplyBy = 1;
		int tensExponent=0;
		
		// UnitsOfMeasure returns the fact unchanged. MillionsOfMeasure is the last case, so it
		// needs no break. tensExponent is the power of ten of multiplyBy and drives the rounding
		// below.
		switch(scaleValue){
			case UnitsOfMeasure: return fact;
			case ThousandsOfMeasure: multiplyBy = 1000; tensExponent=3; break;
			case MillionsOfMeasure: multiplyBy = 1000000; tensExponent=6;
		}
		
		// This check runs after the switch, so UnitsOfMeasure returns any fact without looking at
		// its content.
		if(fact.isNumber() == false || fact.isNil() || fact.isBlank() || fact.isDead()) return fact;
		
		// The clone is changed and returned; the caller's fact is left untouched.
		XBRLFactNumeric out = fact.clone();
		XBRLNumber num = out.getNumericValue();

		//adjust the number itself to be scaled up/down.
		XBRLNumber newNum = num.multiply(1/multiplyBy);
		
		//round the value up or down, if we shift the decimals...
		if(out.getFormat() == XBRLNumber.ExactitudeMode.DECIMALS){
			String decimalsStr = fact.getDecimals();
			if("INF".equals(decimalsStr) == false){
				// Only "INF" skips rounding; any other non-integer text makes parseInt throw
				// NumberFormatException.
				int decimals = Integer.parseInt(decimalsStr);
				// The rounding target is decimals + tensExponent, capped at 0. With thousands,
				// decimals -6 gives -3, decimals -3 gives 0, and decimals 2 also gives 0.
				newNum = newNum.roundTo(decimals + tensExponent > 0 ? 0 : decimals+tensExponent);
			}
		}else if(out.getFormat() == XBRLNumber.ExactitudeMode.PRECISION){
			String precisionStr = fact.getPrecision();
			if("INF".equals(precisionStr) == false){
				int precision = Integer.parseInt(precisionStr);
				// The rounding target is precision - tensExponent, floored at 0. Precision 9 with
				// thousands gives 6; precision 4 with millions gives 0.
				newNum = newNum.roundTo(precision - tensExponent < 0 ? 0 : precision-tensExponent);
			}
		}
		
		//set it.
		out.setValue(newNum);
		
		return out;
	}
	
	/**
	 * Converts all currency units of measure that differ from the default unit
	 * to the default unit.
	 * 
	 * @param fact
	 * @param duei
	 * @return
	 */
	public XBRLFactNumeric convertUnit(XBRLFactNumeric fact, DefaultUnitEditorInterface duei, boolean showfailures){
		//need to convert this to the default currency unit.
		XBRLUnit unit = fact.getUnit();
		
		//is this a multi-unit fact?
		boolean multiUnit = false;
		QName defaultCurrency = duei.getDefaultUnit();

		// This is set only if the numerator holds an iso4217 currency other than the default;
		// other measures are ignored.
		for(QName name : unit.getNumerator()){
			if("http://www.xbrl.org/2003/iso4217".equals(name.getNamespaceURI()) 
					&& name.equals(defaultCurrency) == false){
				multiUnit = true; break;
			}
		}
		
		boolean multiUnitDenom = false;
		for(QName name : unit.getDenominator()){
			if("http://www.xbrl.org/2003/iso4217".equals(name.getNamespaceURI()) 
					&& name.equals(defaultCurrency) == false){
				multiUnitDenom = true; break;
			}
		}		
		
		// A fact with no foreign currency on either side comes back as the same object.
		if(multiUnitDenom == false && multiUnit == false) return fact; //isn't multi-unit to begin with.
		if(fact.isNumber() == false || fact.isNil() || fact.isBlank() || fact.isDead()) return fact;
		
		XBRLFactNumeric out = (XBRLFactNumeric) fact.clone();
		
		//create a new unit object.
		Collection<QName> newNum, newDenom;
		XBRLNumber num = out.getNumericValue();
		// These are copies, so a side that needs no conversion keeps its original measures in the
		// new unit.
		newNum = new LinkedList<QName>(out.getUnit().getNumerator());
		newDenom = new LinkedList<QName>(out.getUnit().getDenominator());
		
		//adjust number.  If it's null, don't process that part.
		if(multiUnit){
			newNum = processUnits(out.getUnit().getNumerator(),defaultCurrency);
			// Numerator currencies multiply by the rate, and only the local table is consulted. On
			// any failed rate the original fact is returned, with nothing changed.
			num = processValue(out.getUnit().getNumerator(),newNum,num,true,showfailures,ConversionSource.LocalTable);
			if( num == null) return fact;
		}
		
		if(multiUnitDenom){
			newDenom = processUnits(out.getUnit().getDenominator(),defaultCurrency);
			num = processValue(out.getUnit().getDenominator(),newDenom,num,false,showfailures,ConversionSource.LocalTable);
			if( num == null) return fact;
		}
		
		//set it.
		out.setValue(num);

		// The new unit is built in the original fact's container.
		XBRLUnit u = new XBRLUnit(fact.getContainer(),newNum,newDenom);
		out.setUnit(u);
		return out;
	}
	
	/*
	 * value processing.
	 */
	private XBRLNumber processValue(Collection<QName> olds,
			Collection<QName> news, XBRLNumber num, boolean multiple, boolean showfailures, ConversionSource source) {
		// Old and new measures are paired by position. processUnits keeps the list length, so each
		// old unit meets its own replacement.
		Iterator<QName> new_i = news.iterator();
		Iterator<QName> old_i = olds.iterator();
		
		while(old_i.hasNext() && new_i.hasNext()){
			QName oldUnit = old_i.next();
			QName newUnit = new_i.next();
			
			//multiply the value.
			double conversion = getConversion(oldUnit,newUnit,showfailures, source);
			// -2 is the failure value from getConversion. Other values, including a user-entered
			// rate, are used as the rate.
			if( conversion == -2) return null; //error finding foreign conversion
			// With rate 1.1, a value of 100 becomes 110 for a numerator unit, and about 90.9 for a
			// denominator unit.
			if(multiple) num = num.multiply(conversion);
			else num = num.multiply(1/conversion);
		}
		return num;
	}

	
	/** 
	 * Gets the conversion rate from one unit to another.
	 *  
	 * @param oldUnit
	 * @param newUnit
	 * @param showGuiErrors If true, will show a warning on failure of GUI pane with user input.
	 * @return The conversion rate, or -2 if no conversion could be found.
	 */
	public double getConversion(QName oldUnit, QName newUnit, boolean showGuiErrors, ConversionSource source) {
		//same!?  Just return.
		if(oldUnit.equals(newUnit)) return 1;
		
		// -2 means no rate was found. WebService alone never consults the local table, and the
		// fallback reads the table only when the service gave -2.
		double conversion = -2;

		//try web service.
		if(source.equals(ConversionSource.WebService) || source.equals(ConversionSource.WebServiceFallBackToLocalTable))
			conversion = getConversionFromWebService(oldUnit,newUnit,showGuiErrors, source);
			
		//try local table.
		if(source.equals(ConversionSource.LocalTable) || (conversion == -2 && source.equals(ConversionSource.WebServiceFallBackToLocalTable)))
			conversion = getConversionFromLocalTable(oldUnit,newUnit,showGuiErrors);
		
		return conversion;
	}
	
	
	/*
	 * Gets a conversion rate from the local conversion table.
	 * 
	 * @param oldUnit
	 * @param newUnit
	 * @param showGuiErrors
	 * @return
	 */
	private double getConversionFromLocalTable(QName oldUnit, QName newUnit, boolean showGuiErrors) {
		// The table is created lazily and shared with the web service storage and
		// editConversionTable.
		if(conversionTable == null)  conversionTable = new ConversionTable(dataProvider);
		return conversionTable.getConversion(oldUnit,newUnit,showGuiErrors);
	}

	/*
	 * Gets a conversion rate from a web service, asking the user when the
	 * service fails. Rates from the service are also stored in the local
	 * table when falling back to it.
	 * 
	 * @param oldUnit
	 * @param newUnit
	 * @param showGuiErrors
	 * @return
	 */
	private double getConversionFromWebService(QName oldUnit_, QName newUnit_, boolean showGuiErrors, ConversionSource source) {
		// The cache is keyed on the ordered pair, so EUR to USD and USD to EUR are separate
		// entries. Only this path reads it.
		UnitConvKey key = new UnitConvKey(oldUnit_,newUnit_);
		Double cachedValue = conversionCache .get(key);
		if(cachedValue != null) return cachedValue;

		//else, do a web service call!
		Currency oldUnit=null, newUnit=null;
		try{ oldUnit = Currency.fromValue(oldUnit_.getLocalPart());
		}catch(IllegalArgumentException iae){ oldUnit = null; }
		// A currency name that Currency cannot parse gives -2 without caching, so it is tried
		// again on the next call.
		if(oldUnit == null){
			if(showGuiErrors) JOptionPane.showMessageDialog(dataProvider.getFrameForDialogs(), String.format(Messages.getString("UnitConverter.UnsupportedUnit"), oldUnit_.getLocalPart()),  //$NON-NLS-1$

					Messages.getString("UnitConverter.UnsupportedUnitTitle"), JOptionPane.WARNING_MESSAGE, null); //$NON-NLS-1$
			return -2;
		}
		
		try{ newUnit = Currency.fromValue(newUnit_.getLocalPart());
		}catch(IllegalArgumentException iae){ newUnit = null; }
		if(newUnit == null){
			if(showGuiErrors) JOptionPane.showMessageDialog(dataProvider.getFrameForDialogs(),String.format(Messages.getString("UnitConverter.UnsupportedUnit"), newUnit_.getLocalPart()),  //$NON-NLS-1$
					Messages.getString("UnitConverter.UnsupportedUnitTitle"), JOptionPane.WARNING_MESSAGE, null); //$NON-NLS-1$
			return -2;
		}
		
		// The loop repeats the service call only when the user's dialog answer comes back as -1.
		while(true){
			try {
				CurrencyConvertor service = new CurrencyConvertor();		
				CurrencyConvertorSoap cnvrtr = service.getCurrencyConvertorSoap();
				double u = cnvrtr.conversionRate(oldUnit, newUnit); //generated webservice method.
				
				// Rates from the service go into the cache before the optional write to the local
				// table.
				conversionCache.put(key,u);
				
				//store the answer in the local table as well.
				if(source.equals(ConversionSource.WebServiceFallBackToLocalTable)){
					if(conversionTable == null) conversionTable = new ConversionTable(dataProvider);
					conversionTable.setConversion(
							new QName("http://www.xbrl.org/2003/iso4217", oldUnit.name()),
							new QName("http://www.xbrl.org/2003/iso4217", newUnit.name()),
							u);
				}
				
				return u;
			} catch (RuntimeException e){
					// Without GUI errors the -2 failure is cached. Later calls for this pair then
					// return -2 without calling the service.
					double u = -2;
					if(showGuiErrors) u = getUserConversionRate(oldUnit,newUnit);
					//try again?
					if( u == -1) continue;
					// User-entered rates and -2 results are cached like service rates.
					conversionCache.put(key,u);
					return u;
			} 
		}
	}
	
	/*
	 * Prompts user so enter a new exchange rate.
	 * 
	 * @param oldUnit
	 * @param newUnit
	 */
	private double getUserConversionRate(Currency oldUnit, Currency newUnit) {
		//prompt user for this value.
		if(userRateDialog == null) userRateDialog = new DlgUserConversionRate(dataProvider.getFrameForDialogs());
		
		// The dialog is reused between prompts. If setUnits returns false, no prompt is shown and
		// -2 is returned.
		double conversion = -2;
		if(userRateDialog.setUnits(oldUnit,newUnit)){
			//step into modal dialog
			userRateDialog.setVisible(true);

			// -1 cancels all, 0 selects the entered rate, 1 cancels this one
			switch(userRateDialog.getStatus()){
			// -2 makes every caller give up on this conversion.
			case -1: return -2;
			case 0:
				conversion = userRateDialog.userConversionRate();
				break;
			case 1:
				// The caller treats -1 as a request to call the service again.
				return -1;
			default:
				// An unknown status yields a rate of 1.
				return 1;
			}
		}else
			return -2;
		
		return conversion;
	}
	
	private DlgUserConversionRate userRateDialog = null;

	private ConversionTable conversionTable = null;
	  
	/*
	 * Converts units to a default unit.
 	 */
	private Collection<QName> processUnits(Collection<QName> oldNum, QName newUnit) {
		// Only currencies other than the default are replaced, in place. For example, [EUR,
		// shares] with default USD gives [USD, shares].
		Collection<QName> returnValue  = new LinkedList<QName>();
		
		for(QName old : oldNum){
			if("http://www.xbrl.org/2003/iso4217".equals(old.getNamespaceURI()) 
					&& old.equals(newUnit) == false ){
				returnValue.add(newUnit);
			}else{
				returnValue.add(old);
			}
		}
		
		return returnValue;
	}

	/**
	 * Shows the edit conversion table dialog.
	 */
	public void editConversionTable() {
		if(conversionTable == null) conversionTable = new ConversionTable(dataProvider);
		conversionTable.editConversionTable();
	}

	/**
	 * Given an instance, will iterate all currency units, getting the conversion
	 * rate of each to the default unit.
	 * 
	 * @param inst
	 * @param defaultUnit
	 * @return True if currency units were explored, else false.
	 */
	public boolean exploreUnits(XBRLInstance inst, QName defaultUnit){
		//TODO: we should wrap the dialog launch for this inside
		//a progress dialog.
		boolean convertToDefault = Boolean.parseBoolean(
				dataProvider.getProperties().getProperty("convertUnitsToDefault", "false")); //$NON-NLS-1$ //$NON-NLS-2$
		
		// Nothing is explored unless the "convertUnitsToDefault" property is "true", and an
		// instance and a default unit are given.
		if(inst == null || convertToDefault == false || defaultUnit == null) return false;
		
		//collect the set of known currency units.
		HashSet<QName> foundUnits = new HashSet<QName>();
		
		// The double cast changes the element type of the unit iterator so it can feed a for-each
		// loop.
		for(XBRLUnit unit : (Iterable<XBRLUnit>) (Iterable) GeneralIterable.asIterator(inst.getInstanceRootNode().getUnits())){
			for(QName currency : unit.getNumerator()){
				if("http://www.xbrl.org/2003/iso4217".equals(currency.getNamespaceURI())){
					foundUnits.add(currency);
				}
			}
			for(QName currency : unit.getDenominator()){
				if("http://www.xbrl.org/2003/iso4217".equals(currency.getNamespaceURI())){
					foundUnits.add(currency);
				}
			}
		}
		
		// A set, so each currency is looked up once, however many units use it.
		for(QName currency : foundUnits){
			if(defaultUnit.equals(currency)) continue;
			
			//get the conversion rate.  do nothing with the result.
			getConversion(currency,defaultUnit, true, ConversionSource.LocalTable);
		}		
		
		return true;
	}
	
	
	static class UnitConvKey implements Comparable<UnitConvKey>{
		QName from, to;
		public UnitConvKey(QName old, QName nu){
			this.from = old;
			this.to = nu;
		}
		/**
		 * Both names take part in equality and hashing, and null names are allowed in each.
		 */
		public int hashCode(){
			final int prime = 31;
			int result = 1;
			result = prime * result + ((from == null) ? 0 : from.hashCode());
			result = prime * result + ((to == null) ? 0 : to.hashCode());
			return result;
		}
		public boolean equals(Object obj){
			if (this == obj) return true;
			if (obj == null) return false;
			if (!(obj instanceof UnitConvKey)) return false;
			UnitConvKey other = (UnitConvKey) obj;
			if (from == null) {
				if (other.from != null) return false;
			} else if (!from.equals(other.from)) return false;
			if (to == null) {
				if (other.to != null) return false;
			} else if (!to.equals(other.to)) return false;
			return true;
		}

		@Override
		public String toString() {
			// This throws NullPointerException if either name is null.
			return from.getLocalPart()+"_"+to.getLocalPart(); //$NON-NLS-1$
		}
		@Override
		public int compareTo(UnitConvKey o) {
			// Ordering uses only local parts joined by "_". Keys differing only in namespace
			// compare as 0 here even though equals() tells them apart.
			return toString().compareTo(o.toString());
		}
	}
}
