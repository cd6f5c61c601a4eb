/*
 * Panel showing one button between two filler panels. The button's click and the editor value are
 * delegated to an ActionListenerWithValue supplied at construction. A click runs the listener's
 * actionPerformed and then its updateValue, so the listener can refresh its value after acting.
 * Background and tooltip changes made on the panel are forwarded to the fillers and the button
 * through property listeners. The button starts disabled, and the panel's enabled state is read
 * from the button.
 */
package com.rs.xbrl.common.gui.export;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JPanelWithActionListener extends JPanel {

	private static final long serialVersionUID = 3549164452803102534L;
	protected JButton btnOptions;
	private ActionListenerWithValue buttonListener;
	private JPanel panel_2;
	private JPanel panel_3;
	public Color defaultForeground;

	/**
	 * Contract for the delegate: it handles the click and also holds the editor value that the
	 * panel only passes through.
	 */
	public interface ActionListenerWithValue extends ActionListener {

		Object getEditorValue();

		void setEditorValue(Object editorValue);

		void updateValue();
	}

	/**
	 * Create the panel.
	 */
	public JPanelWithActionListener(String label, ActionListenerWithValue buttonListener) {
		initialize(label);
		// Must follow initialize, because btnOptions is still null until getBtnNewLabel creates it
		// there.
		defaultForeground = this.btnOptions.getForeground();
		// The click handler reads this field only when a click happens, so assigning it after the
		// button is built still works.
		this.buttonListener = buttonListener;
		// setBackground fires a "background" change. Only the two fillers follow the new color,
		// and the button keeps its own.
		addPropertyChangeListener("background", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				panel_2.setBackground((Color) evt.getNewValue());
				panel_3.setBackground((Color) evt.getNewValue());
			}
		});
		// JComponent.setToolTipText stores the text as the "ToolTipText" client property, which
		// fires this event. The text is copied to the button, which covers most of the panel, and
		// a null value clears the button's tooltip.
		addPropertyChangeListener("ToolTipText", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				Object val = evt.getNewValue();
				btnOptions.setToolTipText(val == null ? null : val.toString());
			}
		});
	}

	private void initialize(String label) {
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Three columns hold filler, button and filler. The extra trailing entry in each array
		// carries Double.MIN_VALUE.
		gridBagLayout.columnWidths = new int[] { 0, 0, 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, 1.0, 0.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		// A 5-pixel right inset separates the first filler from the button. The button gets the
		// same inset, which separates it from the second filler.
		gbc_panel_2.insets = new Insets(0, 0, 0, 5);
		gbc_panel_2.weighty = 1;
		gbc_panel_2.weightx = 0.15;
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 0;
		gbc_panel_2.gridy = 0;
		add(getPanel_2(), gbc_panel_2);
		GridBagConstraints gbc_btnNewLabel = new GridBagConstraints();
		gbc_btnNewLabel.insets = new Insets(0, 0, 0, 5);
		gbc_btnNewLabel.weighty = 1;
		gbc_btnNewLabel.weightx = 1.0;
		// The button stretches only horizontally, while the fillers fill their cells in both
		// directions.
		gbc_btnNewLabel.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnNewLabel.gridx = 1;
		gbc_btnNewLabel.gridy = 0;
		add(getBtnNewLabel(label), gbc_btnNewLabel);
		GridBagConstraints gbc_panel_3 = new GridBagConstraints();
		gbc_panel_3.weighty = 1;
		gbc_panel_3.weightx = 0.15;
		gbc_panel_3.fill = GridBagConstraints.BOTH;
		gbc_panel_3.gridx = 2;
		gbc_panel_3.gridy = 0;
		add(getPanel_3(), gbc_panel_3);
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.Container#isValidateRoot()
	 */
	public boolean isValidateRoot() {
		// Returning true makes revalidate calls from inside this panel stop here, so relayout of
		// the button does not spread to ancestors.
		return true;
	}

	public boolean isEnabled() {
		// Reports the button's state, not the panel's own enabled flag, so callers see whether the
		// button can be clicked.
		return btnOptions.isEnabled();
	}

	public void addActionListener(ActionListener listener) {
		// These listeners go into JComponent's listenerList under ActionListener. They are kept
		// apart from the listener attached to the button itself.
		listenerList.add(ActionListener.class, listener);
	}

	public void removeActionListener(ActionListener listener) {
		listenerList.remove(ActionListener.class, listener);
	}

	public ActionListener[] getActionListeners() {
		return listenerList.getListeners(ActionListener.class);
	}

	private JButton getBtnNewLabel(String label) {
		if (btnOptions == null) {
			btnOptions = new JButton(label);
			btnOptions.setMargin(new Insets(0, 0, 0, 0));
			btnOptions.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Order matters: the action runs first, and only then is the delegate asked to
					// update its value.
					buttonListener.actionPerformed(e);
					buttonListener.updateValue();
				}
			});
			// Starts disabled. Subclasses can enable it through the protected btnOptions field.
			btnOptions.setEnabled(false);
			btnOptions.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return btnOptions;
	}

	public Object getEditorValue() {
		return buttonListener.getEditorValue();
	}

	public void setEditorValue(Object editorValue) {
		buttonListener.setEditorValue(editorValue);
	}

	private JPanel getPanel_2() {
		if (panel_2 == null) {
			panel_2 = new JPanel();
		}
		return panel_2;
	}

	private JPanel getPanel_3() {
		if (panel_3 == null) {
			panel_3 = new JPanel();
		}
		return panel_3;
	}
}
