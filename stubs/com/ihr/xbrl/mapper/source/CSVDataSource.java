/* Stand-in for the XBRL engine's CSV data source: its map file links CSV column labels (keys) to map identifiers
 * (values); applied to a CSV file with a header line, each mapped column gives its values, row by row. */
package com.ihr.xbrl.mapper.source;

import com.Ostermiller.util.CSVParser;
import com.Ostermiller.util.LabeledCSVParser;
import com.ihr.xbrl.mapper.MapException;
import com.ihr.xbrl.om.instance.XBRLNumber;
import com.ihr.xbrl.util.RSStaticAndUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class CSVDataSource extends MapeableDataSource {

	@Override
	public String getTypeName() {
		return "csv";
	}

	@Override
	public boolean isInputFileRequired() {
		return true;
	}

	@Override
	public boolean isConfigfileRequired() {
		return true;
	}

	/** Starts an empty map; without a map file yet, it is CSVMap.xml in the user's report folder. */
	public void createConfigFileContent() {
		resetMapEntries();
		setFormat(XBRLNumber.ExactitudeMode.DECIMALS);
		setFormatValue("INF");
		if (getConfigFile() == null)
			setConfigFile(new File(String.valueOf(RSStaticAndUser.getMyXBRLDocumentsFolder()), "CSVMap.xml").toURI());
	}

	/** The numeric format of the facts the source gives (the same for every column in the plain source). */
	public XBRLNumber.ExactitudeMode getFormat(String identifier, int row, String column, Properties props) {
		return getFormat();
	}

	/** The decimals or precision value ("INF" or a number) of the facts the source gives. */
	public String getFormatValue(String identifier, int row, String column, Properties props) {
		return getFormatValue();
	}

	@Override
	public Map<String, List<String>> readValues(Object input) throws MapException {
		File f = toFile(input);
		Map<String, List<String>> res = new LinkedHashMap<String, List<String>>();
		try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
			LabeledCSVParser p = new LabeledCSVParser(new CSVParser(r));
			String[] line;
			while ((line = p.getLine()) != null) {
				for (Map.Entry<String, String> e : getMap().entrySet()) {
					int col = p.getLabelIdx(e.getKey());
					if (col < 0 || col >= line.length || e.getValue() == null)
						continue;
					List<String> l = res.get(e.getValue());
					if (l == null) {
						l = new ArrayList<String>();
						res.put(e.getValue(), l);
					}
					l.add(line[col]);
				}
			}
		} catch (IOException e) {
			throw new MapException("Cannot read the CSV file " + f + ": " + e.getMessage(), e);
		}
		return res;
	}
}
