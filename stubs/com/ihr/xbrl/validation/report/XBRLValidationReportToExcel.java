/* Stand-in for the XBRL engine's XBRLValidationReportToExcel: writes a validation report to an Excel
 * (.xlsx) workbook — a sheet listing the exceptions and inconsistencies (with the additional information
 * lines on top) and, when there are any, a sheet of formula assertion results. */
package com.ihr.xbrl.validation.report;

import com.ihr.xbrl.om.XBRLValidationReport;
import com.ihr.xbrl.om.errors.XBRLAssertionResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.Iterator;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class XBRLValidationReportToExcel {
	private final URI target;
	private boolean detailed = false;
	private String[] additionalInformation = new String[0];

	public XBRLValidationReportToExcel(URI target) {
		this.target = target;
	}

	/** True adds a column with each entry's full text (its causes and where it was raised). */
	public void setMode(boolean detailed) {
		this.detailed = detailed;
	}

	/** Lines written above the list (e.g. what was validated, and when). */
	public void setAdditionalInformation(String[] lines) {
		this.additionalInformation = lines == null ? new String[0] : lines.clone();
	}

	/** Writes the workbook to the target file (an I/O failure is thrown unchecked). */
	public void serialize(XBRLValidationReport report) {
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			CellStyle bold = wb.createCellStyle();
			Font f = wb.createFont();
			f.setBold(true);
			bold.setFont(f);

			Sheet sheet = wb.createSheet("Validation report"); //$NON-NLS-1$
			int r = 0;
			for (String line : additionalInformation) {
				sheet.createRow(r++).createCell(0).setCellValue(line);
			}
			if (r > 0) {
				r++;
			}
			String[] header = detailed ? new String[] { "#", "Kind", "Message", "Details" } //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					: new String[] { "#", "Kind", "Message" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Row h = sheet.createRow(r++);
			for (int i = 0; i < header.length; i++) {
				h.createCell(i).setCellValue(header[i]);
				h.getCell(i).setCellStyle(bold);
			}
			int n = 0;
			if (report != null) {
				for (Iterator<? extends Throwable> i = report.getExceptions(); i.hasNext();) {
					writeEntry(sheet.createRow(r++), ++n, i.next());
				}
				for (Iterator<? extends Throwable> i = report.getInconsistencies(); i.hasNext();) {
					writeEntry(sheet.createRow(r++), ++n, i.next());
				}
			}
			if (n == 0) {
				sheet.createRow(r).createCell(2).setCellValue("No errors and no inconsistencies were found."); //$NON-NLS-1$
			}
			sheet.setColumnWidth(0, 6 * 256);
			sheet.setColumnWidth(1, 30 * 256);
			sheet.setColumnWidth(2, 100 * 256);

			if (report != null && report.assertionResultsAvailable()) {
				Sheet as = wb.createSheet("Assertions"); //$NON-NLS-1$
				Row ah = as.createRow(0);
				String[] ahd = { "Assertion", "Evaluations", "Satisfied", "Not satisfied", "Messages" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				for (int i = 0; i < ahd.length; i++) {
					ah.createCell(i).setCellValue(ahd[i]);
					ah.getCell(i).setCellStyle(bold);
				}
				int ar = 1;
				for (String id : report.getAssertionResultIDs()) {
					XBRLAssertionResult[] results = report.getAssertionResult(id);
					StringBuilder msgs = new StringBuilder();
					for (XBRLAssertionResult res : results) {
						if (res.getMessage() != null && !res.getMessage().isEmpty()) {
							if (msgs.length() > 0) {
								msgs.append('\n');
							}
							msgs.append(res.getMessage());
						}
					}
					Row row = as.createRow(ar++);
					row.createCell(0).setCellValue(id);
					row.createCell(1).setCellValue(results.length);
					row.createCell(2).setCellValue(report.getCountAssertionsSatisfied(id));
					row.createCell(3).setCellValue(report.getCountAssertionsNotSatisfied(id));
					row.createCell(4).setCellValue(msgs.toString());
				}
				as.setColumnWidth(0, 40 * 256);
				as.setColumnWidth(4, 80 * 256);
			}
			try (OutputStream out = new FileOutputStream(new File(target))) {
				wb.write(out);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void writeEntry(Row row, int n, Throwable t) {
		row.createCell(0).setCellValue(n);
		row.createCell(1).setCellValue(t.getClass().getSimpleName());
		String msg = t.getLocalizedMessage();
		row.createCell(2).setCellValue(msg == null ? t.getClass().getName() : msg);
		if (detailed) {
			StringWriter sw = new StringWriter();
			t.printStackTrace(new PrintWriter(sw));
			String s = sw.toString();
			// a cell holds at most 32767 characters
			row.createCell(3).setCellValue(s.length() > 32000 ? s.substring(0, 32000) : s);
		}
	}
}
