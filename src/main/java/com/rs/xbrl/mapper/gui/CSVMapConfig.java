/*
 * Starts a Swing tool that picks the Nimbus look and feel if installed, otherwise the system one,
 * then shows a CSVMapConfigDialog for a freshly prepared CSV data source.
 */
package com.rs.xbrl.mapper.gui;

import com.ihr.xbrl.mapper.source.CSVDataSource;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class CSVMapConfig
{
	public static void main(String[] args)
	{
		JFrame.setDefaultLookAndFeelDecorated(true);
		try
		{
			// Stays the system default when no installed look and feel is named Nimbus.
			String lookAndFeelClass = UIManager.getSystemLookAndFeelClassName();
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
			{
				if ("Nimbus".equals(info.getName()))
				{
					lookAndFeelClass = info.getClassName();
					break;
				}
			}
			UIManager.setLookAndFeel(lookAndFeelClass);
		}
		catch (ClassNotFoundException e)
		{
			// Any look-and-feel failure stops startup before the dialog is scheduled.
			throw new RuntimeException("Cannot create GUI", e);
		}
		catch (InstantiationException e)
		{
			throw new RuntimeException("Cannot create GUI", e);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException("Cannot create GUI", e);
		}
		catch (UnsupportedLookAndFeelException e)
		{
			throw new RuntimeException("Cannot create GUI", e);
		}

		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				// Runs on the event dispatch thread, and the content is created before the dialog
				// receives the source.
				CSVDataSource objCSVDataSource = new CSVDataSource();
				objCSVDataSource.createConfigFileContent();
				new CSVMapConfigDialog(null, objCSVDataSource).setVisible(true);
			}
		});
	}
}
