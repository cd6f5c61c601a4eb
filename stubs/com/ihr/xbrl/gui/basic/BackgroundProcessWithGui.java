/* Stand-in for the XBRL engine's BackgroundProcessWithGui: a Runnable for a worker thread that runs a GUI
 * step on the event thread, then the task on the worker thread, then a closing GUI step on the event thread
 * (the closing step runs even when the task throws). */
package com.ihr.xbrl.gui.basic;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class BackgroundProcessWithGui implements Runnable {
	/** A step that runs on the Swing event thread. */
	public interface GUITask {
		void runInSwingThread();
	}

	/** The task that runs on the thread running this object. */
	public interface RunInThisThread extends Runnable {
	}

	private final GUITask before;
	private final RunInThisThread task;
	private final GUITask after;

	public BackgroundProcessWithGui(GUITask before, RunInThisThread task, GUITask after) {
		this.before = before;
		this.task = task;
		this.after = after;
	}

	public void run() {
		try {
			inSwingThread(before);
			if (task != null) {
				task.run();
			}
		} finally {
			inSwingThread(after);
		}
	}

	private static void inSwingThread(final GUITask t) {
		if (t == null) {
			return;
		}
		if (SwingUtilities.isEventDispatchThread()) {
			t.runInSwingThread();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(t::runInSwingThread);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			ExceptionDialog.showMessage(e.getCause());
		}
	}
}
