package com.rs.xbrl.common.gui.search;

/**
 * An element that has search capabilities.
 */
public interface HasSearch
{
	/** The name of the property that lets know that the search process started. */
	final public static String STARTSEARCH= "STARTSEARCH";
	/** The name of the property that lets know that the search process ended. */
	final public static String ENDSEARCH= "ENDSEARCH";
	/** 
	 * @param text The text to search.
	 * @param backwards If the search goes backwards.
	 * @param matchCase If it has to match the case.
	 * @param wholeWords If to match the whole words.
	 * @param callback The runnable to call from the search.
	 */
	void doSearchInmediately(String text, boolean backwards, boolean matchCase, boolean wholeWords, Runnable callback);
	/** Prepares the search process. */
	void initSearch();
	/** @return whether it is sensitive to the search. */
	boolean maySearch();
}
