/*
 * A modal dialog that asks the user for the conversion rate between two units, either typed into a
 * text field or fetched from a currency web service with the Retry button. setUnits stores the two
 * units and rewrites the prompt; the caller then shows the dialog and reads getStatus and
 * userConversionRate. Retry runs the web-service call on its own thread, wrapped in
 * FireEventsOnExit, which re-enables OK and Cancel when that thread finishes, while a
 * DTSLoadingBar lets the user stop it. Results, warnings and errors from that thread are passed
 * back to the Swing event thread with invokeLater.
 */
package com.rs.xbrl.common.gui.unitconversion;

import com.ihr.xbrl.gui.basic.ExceptionDialog;
import com.ihr.xbrl.gui.interfaces.DTSLoadingBarInterface;
import com.ihr.xbrl.gui.interfaces.Stopable;
import com.ihr.xbrl.uitools.DTSLoadingBar;
import com.ihr.xbrl.uitools.FireEventsOnExit;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.namespace.QName;

public class DlgUserConversionRate extends JDialog 
{
	private static final long serialVersionUID = 7919833611069834979L;
	public static final int OK=0;
	public static final int CANCEL=-1;
	public static final int RETRY=1;
	private int status = CANCEL;
	/**
	 * Both stay null until a setUnits call succeeds; the Retry worker returns without doing
	 * anything while either is null.
	 */
	private QName from = null;
	private QName to = null;
	private JLabel lblNewLabel;
	private JPanel panel;
	private JButton btnOK;
	private JButton btnCancel;
	private JButton btnRetry;
	private JLabel lblConversionRate;
	private JTextField textField;

	/**
	 * Create the dialog.
	 */
	public DlgUserConversionRate(JFrame frame) {
	    super(frame,true);
		initialize();
		setLocation(ExceptionDialog.relativePosition(frame));
	}
	
	private void initialize() {
		setSize(421, 208);
		setTitle(Messages.getString("DlgUserConversionRate.this.title")); //$NON-NLS-1$
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWeights = new double[]{0.0, 1.0};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0};
		getContentPane().setLayout(gridBagLayout);
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		getContentPane().add(getLblNewLabel(), gridBagConstraints);
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.insets = new Insets(0, 5, 5, 5);
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		getContentPane().add(getLblConversionRate(), gridBagConstraints2);
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.insets = new Insets(0, 0, 5, 5);
		gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.gridx = 1;
		gridBagConstraints3.gridy = 1;
		getContentPane().add(getTextField(), gridBagConstraints3);
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.insets = new Insets(0, 5, 0, 5);
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		getContentPane().add(getPanel(), gridBagConstraints1);
	}
	private JLabel getLblNewLabel() {
		if (lblNewLabel == null) {
			lblNewLabel = new JLabel(Messages.getString("DlgUserConversionRateWebService.lblNewLabel.text")); //$NON-NLS-1$
		}
		return lblNewLabel;
	}
	
	/**
	 * Converts each currency's name() into a local part in the ISO 4217 namespace, so a currency
	 * named USD becomes a QName with local part USD. It then applies the QName overload, which
	 * returns false if either argument is null.
	 */
	public boolean setUnits(Currency from, Currency to) {
		if (from == null || to == null) return false;
		return setUnits(new QName("http://www.xbrl.org/2003/iso4217", from.name()),new QName("http://www.xbrl.org/2003/iso4217",to.name()));		
	}
	/**
	 * Looks up a Currency from the unit's local part. If Currency.fromValue throws
	 * IllegalArgumentException, it returns null and queues a warning that names the unit. The
	 * warning is queued with invokeLater because this method is called on the worker thread.
	 */
	private Currency getCurrencyFromUnit(QName from){
	  Currency fromCurrency;
	  try {
      fromCurrency = Currency.fromValue(from.getLocalPart());
    } catch (IllegalArgumentException e) {
      fromCurrency = null;
      final String unit = from.getLocalPart();
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          JOptionPane.showMessageDialog(DlgUserConversionRate.this,
              String.format(Messages.getString("UnitConverter.UnsupportedUnit"),unit),
              Messages.getString("UnitConverter.UnsupportedUnitTitle"),
              JOptionPane.WARNING_MESSAGE,null);
        }
      });
    }
	  return fromCurrency;
	}
	
	/**
	 * Returns false and changes nothing when either unit is null.
	 */
	public boolean setUnits(QName from, QName to) {
		if (from == null || to == null) return false;
		this.from = from;
		this.to = to;
		// Resets the status so that an OK from an earlier showing is not carried into the next
		// one.
		status = CANCEL;
		// The message text is a format string that receives the two local parts in order, for
		// example USD and then EUR.
		getLblNewLabel().setText(String.format(Messages.getString("DlgUserConversionRateWebService.lblNewLabel.text"),this.from.getLocalPart(),this.to.getLocalPart())); //$NON-NLS-1$
		return true;
	}

	/**
	 * This method initializes panel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanel() {
		// Retry sits in column 0, OK in column 1 and Cancel in column 2; no column has weight, so
		// the row stays packed in the centre.
		if (panel == null) {
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.gridy = 0;
			gridBagConstraints7.insets = new Insets(0, 0, 0, 5);
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 2;
			gridBagConstraints6.gridy = 0;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints5.gridx = 1;
			gridBagConstraints5.gridy = 0;
			panel = new JPanel();
			GridBagLayout gbl_panel = new GridBagLayout();
			gbl_panel.columnWeights = new double[]{0.0, 0.0, 0.0};
			gbl_panel.rowWeights = new double[]{0.0};
			panel.setLayout(gbl_panel);
			panel.add(getBtnOK(), gridBagConstraints5);
			panel.add(getBtnCancel(), gridBagConstraints6);
			panel.add(getBtnRetry(), gridBagConstraints7);
		}
		return panel;
	}

	/**
	 * This method initializes btnOK	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnOK() {
		if (btnOK == null) {
			btnOK = new JButton(Messages.getString("DlgUserConversionRate.btnNewButton.text")); //$NON-NLS-1$
			btnOK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					status = OK;
					setVisible(false);
				}
			});
			// OK, Cancel and Retry all use this same fixed 85 by 28 size, so they line up.
			btnOK.setPreferredSize(new Dimension(85, 28));
		}
		return btnOK;
	}
	
	/**
	 * This method initializes btnCancel	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = new JButton(Messages.getString("DlgUserConversionRate.btnNewButton.text_1")); //$NON-NLS-1$
			btnCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					status = CANCEL;
					setVisible(false);
				}
			});
			btnCancel.setPreferredSize(new Dimension(85, 28));
		}
		return btnCancel;
	}
	/**
	 * Used inside the anonymous and local classes below, where a bare this would refer to the
	 * inner object and not to the dialog.
	 */
	private DlgUserConversionRate getInstance() {
		return this;
	}

	/**
	 * This method initializes btnRetry	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnRetry() {
		if (btnRetry == null) {
			btnRetry = new JButton(Messages.getString("DlgUserConversionRate.btnNewButton.text_2")); //$NON-NLS-1$
			btnRetry.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					// Both the worker thread's body and the Stopable that the loading bar calls to
					// cancel the fetch.
					class UserWork implements Runnable, Stopable 
					{
						private DTSLoadingBarInterface bar = null;
						private Thread cancellableThread = null;
						/* (non-Javadoc)
						 * @see com.ihr.xbrl.gui.interfaces.Stopable#stop()
						 */
						@Override
						public void stop() {
							// Shows a cancelling message, interrupts the worker thread, and clears
							// the reference so a second stop does not interrupt it again.
							bar.setMessage(Messages.getString("DlgUserConversionRate.Canceling"),null); //$NON-NLS-1$
							if(cancellableThread !=null) cancellableThread.interrupt();
							cancellableThread = null;
						}

						/* (non-Javadoc)
						 * @see com.ihr.xbrl.gui.interfaces.Stopable#registerBar(com.ihr.xbrl.gui.interfaces.DTSLoadingBarInterface)
						 */
						@Override
						public void registerBar(DTSLoadingBarInterface bar) 
						{
							// Registering the same bar again does nothing. Otherwise the new bar
							// is linked to this worker before the old bar is unlinked.
							DTSLoadingBarInterface old = this.bar;
							if(this.bar == bar) return;
							this.bar = bar;
							if(bar !=null) bar.setStopable(this);
							if(old !=null) old.setStopable(null);
						}

						public void run() 
						{
							try
							{
								userConversionRate();
								// Without both units there is nothing to ask the service, so the
								// thread ends quietly.
								if ((from == null) || (to == null)) return;
								Currency fromCurrency = getCurrencyFromUnit(from);
								// An unknown unit has already queued its warning in
								// getCurrencyFromUnit, so the service is not contacted.
								if (fromCurrency == null) return;
								Currency toCurrency = getCurrencyFromUnit(to);
								if(toCurrency != null){
									CurrencyConvertor currencyConvertor = new CurrencyConvertor();
									// A new CurrencyConvertor is built for each retry, and its
									// SOAP port returns the rate from the first currency to the
									// second.
									final double rate = currencyConvertor.getCurrencyConvertorSoap().conversionRate(fromCurrency, toCurrency);
									// The text field is Swing state, so the fetched rate is
									// written on the event thread.
									SwingUtilities.invokeLater(new Runnable() {
										public void run() {
											setUserConversionRate(rate);
										}
									});
								}
							}
							catch (final RuntimeException ex)
							{
							  // Any runtime failure of the web-service call is shown as an error
							  // dialog on the event thread, and the worker then ends.
							  SwingUtilities.invokeLater(new Runnable() {
							    public void run() {
							      JOptionPane.showMessageDialog(getInstance(), ex.toString(),
							          "Web service error", JOptionPane.ERROR_MESSAGE);
							    }
							  });
							  return;
							}
						}

						/**
						 * When in the thread that has been started the download is called the thread can
						 * be set, so it can be interrupted.
						 * @param currentThread
						 */
						public void setThread(Thread currentThread) {
							// Must be set before the thread starts, so that stop can interrupt it
							// as soon as the bar appears.
							cancellableThread = currentThread;
						}
					}
					UserWork userWork = new UserWork();
					// Owned by this dialog. The bar's setStopable(userWork) below is what connects
					// its stop action to this worker.
					final DTSLoadingBar bar = new DTSLoadingBar(getInstance());
					bar.setMessage("Connecting to web service",null);
					bar.setVisible(true);
					bar.setStopable(userWork);
					Thread getUnit = new Thread(userWork, "WebServiceGetUnitThread");
					userWork.setThread(getUnit);
					// FireEventsOnExit runs the worker thread, and the event registered below
					// hides the bar and re-enables OK and Cancel once the worker ends.
					FireEventsOnExit fe = new FireEventsOnExit(getUnit, FireEventsOnExit.OtherThreadStartMethod.AtStart);
					fe.addEvent(new FireEventsOnExit.EventThreadFinalized() {						
						@Override
						public void informThreadFinalized() 
						{
							if(bar.isVisible()) bar.setVisible(false);
							getBtnOK().setEnabled(true);
							getBtnCancel().setEnabled(true);
						}
					});
					Thread t = new Thread(fe);
					// OK and Cancel are disabled before the thread starts, so the dialog cannot be
					// closed with a result while a fetch is running.
					getBtnOK().setEnabled(false);
					getBtnCancel().setEnabled(false);
					t.start();				
					
				}
			});
			btnRetry.setPreferredSize(new Dimension(85, 28));
		}
		return btnRetry;
	}
	public int getStatus() {
		return status;
	}
	private JLabel getLblConversionRate() {
		if (lblConversionRate == null) {
			lblConversionRate = new JLabel(Messages.getString("DlgUserConversionRate.lblConversionRate.text")); //$NON-NLS-1$
		}
		return lblConversionRate;
	}
	private JTextField getTextField() {
		if (textField == null) {
			textField = new JTextField();
			textField.setText(Messages.getString("DlgUserConversionRate.textField.text")); //$NON-NLS-1$
			textField.setColumns(10);
			textField.setInputVerifier(new DoubleInputVerifier("##0.00##"));
			textField.addKeyListener(new DoubleKeyAdapter(textField));
		}
		return textField;
	}
	/**
	 * Parses the field with the default locale's number format, so in an English locale "1,234.5"
	 * gives 1234.5. Text that cannot be parsed at all, such as an empty field, gives -2.0.
	 */
	public double userConversionRate() {
		try{
			return NumberFormat.getNumberInstance(Locale.getDefault()).parse(getTextField().getText()).doubleValue();
		} catch (ParseException e) {
			return -2.0;
		} 
	}

	public void setUserConversionRate(double value) {
		// Formats with the same "##0.00##" pattern as the field's verifier, which keeps two to
		// four decimals: 2 shows as 2.00 and 1.23456789 as 1.2346 in an English locale.
		getTextField().setText(new DoubleInputVerifier("##0.00##").format(new Double(value)));
	}
}
