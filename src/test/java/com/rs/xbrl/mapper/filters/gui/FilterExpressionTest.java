package com.rs.xbrl.mapper.filters.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.URI;

import org.junit.jupiter.api.Test;

import com.ihr.xbrl.om.DTSContainer;

/** The event filter text as the mapper's event dialog reads and prints it. */
class FilterExpressionTest {

	@Test
	void filterSyntaxErrors() throws Exception {
		DTSContainer dts = DTSContainer.newEmptyContainer();
		dts.load(new URI[] { FilterExpressionTest.class.getResource("/sample/sample.xsd").toURI() });
		FilterExpressionBuilder b = new FilterExpressionBuilder(dts);
		// a date that is not YYYY-MM-DD and an and without its ')' are syntax errors
		assertThrows(FilterExpressionSyntaxException.class, () -> b.stringToFilter("concept-time-in(2024-01-01, 2024-12-31)"));
		assertThrows(FilterExpressionSyntaxException.class, () -> b.stringToFilter("and(concept-name-is(smp:Revenue)"));
		// an empty and prints back as typed
		assertEquals("and()", b.filterToString(b.stringToFilter("and()")));
	}
}
