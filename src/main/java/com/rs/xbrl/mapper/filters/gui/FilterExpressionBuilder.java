/*
 * Converts facet filter trees to and from a text syntax of and(...), or(...),
 * concept-name-is(prefix:name) and concept-time-in(YYYY-MM-DD,YYYY-MM-DD). filterToString walks
 * the tree recursively and looks up each concept's prefix in the DTS given to the constructor.
 * stringToFilter drives a recursive-descent parser in which each step returns the value it built
 * and how many characters of its input it consumed, so the caller can continue further along the
 * same string. Concept names are checked against the DTS during parsing, and unknown names raise a
 * syntax exception.
 */
package com.rs.xbrl.mapper.filters.gui;

import com.ihr.xbrl.mapper.filters.XBRLAndFilter;
import com.ihr.xbrl.mapper.filters.XBRLConceptNameFilter;
import com.ihr.xbrl.mapper.filters.XBRLFacetFilter;
import com.ihr.xbrl.mapper.filters.XBRLOrFilter;
import com.ihr.xbrl.mapper.filters.XBRLTimeFilter;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.om.instance.XBRLPeriod;
import com.ihr.xbrl.om.taxonomy.XBRLTaxonomy;
import com.ihr.xbrl.om.taxonomy.XMLElementDefinition;

import java.util.GregorianCalendar;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.xml.namespace.QName;

public class FilterExpressionBuilder {
	
	/**
	 * Taxonomy set used both to print concept prefixes and to resolve and check concept names
	 * while parsing.
	 */
	private DTSContainer dts;

	public FilterExpressionBuilder(DTSContainer dts){
		this.dts = dts;
	}
	
	public String filterToString(XBRLFacetFilter filter)
	{
		StringBuilder sb = new StringBuilder();
		
		if(filter instanceof XBRLAndFilter)
		{
			XBRLAndFilter af = (XBRLAndFilter)filter;
			Iterator<XBRLFacetFilter> it;
			sb.append("and(");
			it=af.iterator();
			boolean first = true;
			while(it.hasNext())
			{
				String child = filterToString(it.next());
				// Children that render as empty text, such as a concept missing from the DTS, are
				// dropped without leaving a stray comma; e.g. children A, missing, B print as
				// and(A,B).
				if(child.length()==0)
					continue;
				if(!first)
					sb.append(",");
				sb.append(child);
				first = false;
			}
			sb.append(")");
		}
		else if(filter instanceof XBRLOrFilter)
		{
			XBRLOrFilter af = (XBRLOrFilter)filter;
			Iterator<XBRLFacetFilter> it;
			sb.append("or(");
			it=af.iterator();
			boolean first = true;
			while(it.hasNext())
			{
				String child = filterToString(it.next());
				// Empty children are skipped exactly as in the and branch.
				if(child.length()==0)
					continue;
				if(!first)
					sb.append(",");
				sb.append(child);
				first = false;
			}
			sb.append(")");
		}
		else if(filter instanceof XBRLConceptNameFilter)
		{
			XBRLConceptNameFilter f = (XBRLConceptNameFilter)filter;
			QName qn = f.getConceptName();
			// Only the first taxonomy for the concept's namespace is used, and the printed prefix
			// is the one that taxonomy declares for its own target namespace, not the QName's
			// prefix.
			Iterator<XBRLTaxonomy> it = dts.getTaxonomyByNamespace(qn.getNamespaceURI());
			if(it.hasNext())
			{
				XBRLTaxonomy t = it.next();
				sb.append("concept-name-is(");
				sb.append(t.getPrefix(t.getTargetNamespace()));
				sb.append(":");
				sb.append(qn.getLocalPart());
				sb.append(")");
			}
			else
			{
				// Nothing is appended, so this filter renders as empty text and an enclosing
				// and/or leaves it out; a dialog with no parent tells the user.
				JOptionPane.showMessageDialog(null, "Filter contains concepts that are not in the DTS.\nThe filter expression will be deleted.");
			}
		}
		else if(filter instanceof XBRLTimeFilter)
		{
			XBRLTimeFilter f = (XBRLTimeFilter)filter;
			GregorianCalendar sd = f.getDateStart();
			GregorianCalendar ed = f.getDateEnd();
			sb.append("concept-time-in(");
			sb.append(XBRLPeriod.iso8601(sd, false, false));
			sb.append(",");
			sb.append(XBRLPeriod.iso8601(ed, false, false));
			sb.append(")");
		}
		else
		{
			// This text is not a valid expression for stringToFilter.
			sb.append("ERROR: Unimplemented filter type " + filter.getClass().getCanonicalName());
		}
		
		return sb.toString();
	}
	
	/**
	 * A date part that is not a number, or an and/or without its closing ')', is reported as a
	 * syntax error too.
	 */
	public XBRLFacetFilter stringToFilter(String s) throws FilterExpressionSyntaxException
	{
		try
		{
			// Only the top-level token's value is returned; any characters after its consumed
			// count are ignored.
			return (XBRLFacetFilter)parseToken(s).value;
		}
		catch(NumberFormatException e)
		{
			throw new FilterExpressionSyntaxException("Invalid date format, format is YYYY-MM-DD: " + e.getMessage(), e);
		}
		catch(IndexOutOfBoundsException e)
		{
			// Reached when an and/or body runs off the end of the string, e.g.
			// "and(concept-time-in(2020-01-01,2020-12-31)" consumes 4+38=42 characters and
			// charAt(42) is past the end.
			throw new FilterExpressionSyntaxException("expected ')' at the end of: " + s, e);
		}
	}
	
	
	/**
	 * Reads the token name up to its '(' and dispatches on it, ignoring case; the returned count
	 * runs from the start of s, including any leading whitespace, through the token's closing ')'.
	 */
	private FilterAndCharsReaded parseToken(String s) throws FilterExpressionSyntaxException
	{
		String token;
		int a;
		FilterAndCharsReaded res1,res2;
		
		a=s.indexOf('(');
		if(a<0)
			throw new FilterExpressionSyntaxException("expented token name: " + s);
		token = s.substring(0,a).trim();
		
		if("concept-name-is".equalsIgnoreCase(token))
		{
			res1=parseConceptName(s.substring(a+1));
			QName qn = (QName)res1.value;
			
			FilterAndCharsReaded res = new FilterAndCharsReaded();
			res.value=new XBRLConceptNameFilter(null, qn);
			// parseConceptName counts through the ')', so "concept-name-is(x:y)" gives 15+1+4=20,
			// its full length.
			res.charCount=a+1+res1.charCount;
			
			return res;
		}
		else if("concept-time-in".equalsIgnoreCase(token))
		{
			res1=parseDate(s.substring(a+1));
			GregorianCalendar gc1 = (GregorianCalendar)res1.value;
			// The second date starts right after the first date's separator, so "2020-01-01,
			// 2020-12-31)" reads " 2020" as the year and fails with NumberFormatException.
			res2=parseDate(s.substring(a+1+res1.charCount));
			GregorianCalendar gc2 = (GregorianCalendar)res2.value;

			FilterAndCharsReaded res = new FilterAndCharsReaded();
			res.value=new XBRLTimeFilter(null, gc1, gc2);
			// E.g. concept-time-in(2020-01-01,2020-12-31) gives 16+11+11=38.
			res.charCount=a+1+res1.charCount+res2.charCount;
			
			return res;
		}
		else if("and".equalsIgnoreCase(token))
		{
			FilterAndCharsReaded res = new FilterAndCharsReaded();
			res.value=new XBRLAndFilter(null);
			res.charCount=a+1;
			
			// Spaces before a child fall inside that child's count, because its name is trimmed
			// only after '(' is found; spaces after the child are skipped below.
			while(s.charAt(res.charCount)!=')')
			{
				res1 = parseToken(s.substring(res.charCount));
				((XBRLAndFilter)res.value).add((XBRLFacetFilter)res1.value);
				res.charCount+=res1.charCount;
				while(Character.isWhitespace(s.charAt(res.charCount)))
				{
					res.charCount++;
				}
				// The comma is optional, so children written back to back are also accepted.
				if(s.charAt(res.charCount)==',')
					res.charCount++;
			}
			// Steps past the closing ')' so the parent continues after it.
			res.charCount++;
			
			return res;
		}
		else if("or".equalsIgnoreCase(token))
		{
			FilterAndCharsReaded res = new FilterAndCharsReaded();
			res.value=new XBRLOrFilter(null);
			res.charCount=a+1;
			
			// Parsed the same way as the and branch, but builds an or filter.
			while(s.charAt(res.charCount)!=')')
			{
				res1 = parseToken(s.substring(res.charCount));
				((XBRLOrFilter)res.value).add((XBRLFacetFilter)res1.value);
				res.charCount+=res1.charCount;
				while(Character.isWhitespace(s.charAt(res.charCount)))
				{
					res.charCount++;
				}
				if(s.charAt(res.charCount)==',')
					res.charCount++;
			}
			res.charCount++;
			
			return res;
		}
		else
		{
			throw new FilterExpressionSyntaxException("unrecognized token:" + token);
		}
	}
	
	
	/**
	 * Expects YYYY-MM-DD with a two-digit day and one following character, e.g. "YYYY-MM-DD," has
	 * its second '-' at 7, so 7+4=11 characters are consumed. Non-numeric parts throw
	 * NumberFormatException, which stringToFilter reports as a syntax error.
	 */
	private FilterAndCharsReaded parseDate(String s) throws FilterExpressionSyntaxException
	{
		int a, b;
		int y,m,d;
		GregorianCalendar gc;
		FilterAndCharsReaded rc;
		
		a=s.indexOf('-');
		if(a<0)
			throw new FilterExpressionSyntaxException("Invalid date format, format is YYYY-MM-DD: " + s);
		y=Integer.valueOf(s.substring(0, a));
		b=s.indexOf('-', a+1);
		if(b<0)
			throw new FilterExpressionSyntaxException("Invalid date format, format is YYYY-MM-DD: " + s);
		// GregorianCalendar months are zero-based, so 01 becomes 0.
		m=Integer.valueOf(s.substring(a+1, b))-1;
		a=b;
		// The day is always the two characters after the second '-'; "2020-1-5)" reads "5)" and
		// throws NumberFormatException.
		d=Integer.valueOf(s.substring(a+1,a+3));
		
		// The calendar is lenient by default, so an out-of-range day rolls over, e.g. 2020-02-30
		// becomes March 1.
		gc = new GregorianCalendar(y, m, d);
		
		rc = new FilterAndCharsReaded();
		rc.value=gc;
		// the date plus the following separator character
		rc.charCount=a+4;
		
		return rc;
		
	}


	/**
	 * Resolves prefix:localPart against the DTS and returns the matching element's QName; the
	 * count runs through the ending ')', or through a ',' when s has no ')'.
	 */
	private FilterAndCharsReaded parseConceptName(String s) throws FilterExpressionSyntaxException
	{
		int a,b;
		
		String prefix, localPart;
		
		a=s.indexOf(':');
		if(a<0)
			throw new FilterExpressionSyntaxException("prefix missing for concept name: " + s);
		
		prefix=s.substring(0,a).trim();
		
		Iterator<XBRLTaxonomy> it = dts.getTaxonomyByPrefix(prefix);
		
		// The first ')' anywhere in s ends the name; a ',' ends it only when s contains no ')'.
		b=s.indexOf(')');
		if(b<0)
			b=s.indexOf(',');
		if(b<0)
			b=s.length();
			
		localPart=s.substring(a+1,b).trim();
		XMLElementDefinition xed=null;
		
		// Taxonomies registered under the prefix are tried in order, and the first one that
		// defines the local name wins.
		while(xed==null && it.hasNext())
		{
			xed = it.next().getElementDefinitionByName(localPart);
		}
		
		if(xed==null)
			throw new FilterExpressionSyntaxException("Concet name not found in DTS: " + prefix + ":" + localPart);
		
		FilterAndCharsReaded rc = new FilterAndCharsReaded();
		rc.value=xed.getQName();
		rc.charCount=b+1;
		
		return rc;
		
	}
	
	/**
	 * Result of one parse step: the object built (a filter, QName or calendar) and the number of
	 * characters of that step's input it consumed.
	 */
	private class FilterAndCharsReaded
	{
		Object value;
		int charCount;
	}
	
}
