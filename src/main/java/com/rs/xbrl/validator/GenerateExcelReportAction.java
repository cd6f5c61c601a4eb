package com.rs.xbrl.validator;

import com.ihr.xbrl.gui.interfaces.HasDTS;
import com.ihr.xbrl.gui.interfaces.HasErrorsHandler;
import com.ihr.xbrl.gui.interfaces.HasFrame;
import com.ihr.xbrl.om.DTSContainer;
import com.ihr.xbrl.util.XMLTools;
import com.ihr.xbrl.validation.report.XBRLValidationReportToExcel;
import com.rs.xbrl.common.gui.GUIIcons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * This action generates EXCEL report file out of validation/report results set
 * 
 *
 */
public class GenerateExcelReportAction extends AbstractAction
{
	
	private static final long serialVersionUID = 123563433563467L;
	/**
	 * Dereferenced without a check in actionPerformed, so it must be set before the action fires.
	 * The no-argument constructor leaves it null.
	 */
	private HasGenerateExcelReport validator = null;

	/**
	 * Beans constructor...
	 */
	public GenerateExcelReportAction()
	{
		super(Messages.getString("GenerateExcelReportAction.Report"));
		putValue( Action.LARGE_ICON_KEY, GUIIcons.getIcon("Microsoft_Excel_2013_logo", 16, 16) );
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("GenerateExcelReportAction.description")); //$NON-NLS-1$
		// Starts disabled. Only the "ValidationResultSet" listener added in setValidator enables
		// it.
		setEnabled( false );		
	}

	/**
	 * Beans constructor...
	 * @param validator object that implements {@link HasGenerateExcelReport}  interface
	 */
	public GenerateExcelReportAction(HasGenerateExcelReport validator)
	{
		this();
		setValidator(validator);
	}

	/**
	 * @param validator the validator to set, object must implement {@link HasGenerateExcelReport} interface
	 */
	public void setValidator(HasGenerateExcelReport validator)
	{
		this.validator = validator;
		// A validator that is not a Component gets no listener, so this method never enables the
		// action.
		if( this.validator instanceof Component )
		{
			((Component)this.validator).addPropertyChangeListener( "ValidationResultSet", new PropertyChangeListener()	//$NON-NLS-1$
			{
				
				@Override
				public void propertyChange(PropertyChangeEvent evt)
				{
					setEnabled( evt.getNewValue() != null );
				}
			});
		}
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if( validator.getValidationReport() != null )
		{
			final String EXTENSION = ".xlsx";	//$NON-NLS-1$
			// validation results set is not null, continue
			URI selectedFile = null;
			DTSContainer dts = validator.getDTS();
			if( dts != null )
				selectedFile = dts.getRootURI();
			if( selectedFile == null )
				selectedFile = URI.create("file:/newValidationReport.xlsx");	//$NON-NLS-1$
			FileDialog fd = new FileDialog( validator.getFrameForDialogs() );
			String suggestion = selectedFile.getPath();
			// The last extension is replaced or added. "/data/report.xml" becomes
			// "/data/report.xlsx", and a name with no dot gets ".xlsx" appended.
			int index = suggestion.lastIndexOf('.');
			if( index < 0 || index < suggestion.lastIndexOf('/') )
				suggestion += EXTENSION;
			else
				suggestion = suggestion.substring(0, index)+EXTENSION;
			// Split at the last '/'. "/data/report.xlsx" gives directory "/data" and file
			// "report.xlsx".
			index = suggestion.lastIndexOf('/');
			fd.setTitle( Messages.getString("GenerateExcelReportAction.title") ); //$NON-NLS-1$
			fd.setMode( FileDialog.SAVE );
			fd.setDirectory( suggestion.substring(0, index) );
			fd.setFile( suggestion.substring(index+1) );
			// show dialog
			fd.setVisible(true);
			// A null file means the dialog was cancelled, and nothing is written.
			if( fd.getFile() != null )
			{
				// we've got selected file name...
				String fileName = fd.getDirectory()+fd.getFile();
				// The comparison ignores case, so "r.XLSX" is kept while "r.xls" becomes
				// "r.xls.xlsx".
				int lastDotIndex = fileName.lastIndexOf('.');
				if( lastDotIndex < 0 )
					fileName += EXTENSION;
				else if( !EXTENSION.equalsIgnoreCase(fileName.substring(lastDotIndex)) )
					fileName += EXTENSION;
				// Final so the hyperlink listener can open the file just written.
				final URI excelURI = new File( fileName ).toURI();
				XBRLValidationReportToExcel serializer = new XBRLValidationReportToExcel( excelURI );
				serializer.setMode(validator.getExportValidationReportMode());
				serializer.setAdditionalInformation(validator.getExportValidationReportAdditionalInformation());
				serializer.serialize( validator.getValidationReport() );
				// show a message with a link to the created excel document...
				final JEditorPane editorPane = new JEditorPane();
				editorPane.setEditable( false );
				editorPane.setContentType("text/html");	//$NON-NLS-1$
				// color 
				Color background = editorPane.getBackground();
				// Six hex digits of the pane background, e.g. RGB(238,238,238) gives "EEEEEE". The
				// localized format takes the colour first and the file name second.
				String htmlColor = String.format("%02X%02X%02X", background.getRed(), background.getGreen(), background.getBlue()); //$NON-NLS-1$
				editorPane.setText( String.format(Messages.getString("GenerateExcelReportAction.message"), htmlColor, fileName) ); //$NON-NLS-1$
				editorPane.setBorder(null);
				editorPane.addHyperlinkListener( new HyperlinkListener()
				{
					
					@Override
					public void hyperlinkUpdate(final HyperlinkEvent e)
					{
						if( e.getEventType() == HyperlinkEvent.EventType.ENTERED )
						{
							// Cursor and tooltip changes are posted to the event dispatch thread.
							EventQueue.invokeLater(new Runnable()
							{
								
								@Override
								public void run()
								{
									SwingUtilities.getWindowAncestor( editorPane ).setCursor( Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) );
									URL url = e.getURL();
									// A link without a parseable URL has its description treated
									// as a file path, used only for the tooltip.
									if( url == null )
									{
										try
										{
											url = new File( e.getDescription() ).toURI().toURL();
										}
										catch(MalformedURLException e1)	{	url = null;	}
									}
									if( url != null )
										editorPane.setToolTipText( url.toExternalForm() );
								}
							});
						}
						else if( e.getEventType() == HyperlinkEvent.EventType.EXITED )
						{
							EventQueue.invokeLater(new Runnable()
							{
								
								@Override
								public void run()
								{
									SwingUtilities.getWindowAncestor( editorPane ).setCursor( Cursor.getDefaultCursor() );
									editorPane.setToolTipText(null);
								}
							});
						}
						else if( e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && Desktop.isDesktopSupported() )
						{
							// try to browse to selected resource
							try
							{
								Desktop.getDesktop().browse(excelURI);
							}
							catch(Exception e1)	{	XMLTools.noopExceptionIgnored(e1);	}
						}
					}
				});
				JOptionPane.showMessageDialog(validator.getFrameForDialogs(), editorPane, Messages.getString("GenerateExcelReportAction.information"), JOptionPane.INFORMATION_MESSAGE ); //$NON-NLS-1$
			}
		}
		else
		{
			// there is no validation report
			JOptionPane.showMessageDialog(validator.getFrameForDialogs(), Messages.getString("GenerateExcelReportAction.NoValidationReport"), Messages.getString("GenerateExcelReportAction.information"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * A validator supplies the report, the dialog frame and the DTS, plus the two export settings
	 * handed to the serializer.
	 */
	public interface HasGenerateExcelReport extends HasErrorsHandler, HasFrame, HasDTS
	{
		/**
		 * Get information on how to manage validation report export
		 * 
		 * @return export mode passed to the Excel serializer
		 */
		boolean getExportValidationReportMode();
		
		/**
		 * additional information to export in the document
		 * 
		 * @return additional information passed to the Excel serializer
		 */
		String[] getExportValidationReportAdditionalInformation();
	}
	
}
