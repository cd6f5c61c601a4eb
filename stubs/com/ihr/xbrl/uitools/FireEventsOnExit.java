/* Stand-in for the XBRL engine's FireEventsOnExit: a Runnable that runs (or starts and joins) another thread
 * and, once that thread has finished, tells the registered listeners on the Swing event thread. */
package com.ihr.xbrl.uitools;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class FireEventsOnExit implements Runnable {
	/** How the watched thread is started. */
	public enum OtherThreadStartMethod {
		/** This object starts it when it runs. */
		AtStart
	}

	/** Told when the watched thread has finished. */
	public interface EventThreadFinalized {
		void informThreadFinalized();
	}

	private final Thread thread;
	private final OtherThreadStartMethod startMethod;
	private final List<EventThreadFinalized> events = new ArrayList<EventThreadFinalized>();

	public FireEventsOnExit(Thread thread, OtherThreadStartMethod startMethod) {
		this.thread = thread;
		this.startMethod = startMethod;
	}

	public synchronized void addEvent(EventThreadFinalized e) {
		events.add(e);
	}

	public void run() {
		try {
			if (startMethod == OtherThreadStartMethod.AtStart) {
				thread.start();
			}
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			final List<EventThreadFinalized> copy;
			synchronized (this) {
				copy = new ArrayList<EventThreadFinalized>(events);
			}
			SwingUtilities.invokeLater(() -> {
				for (EventThreadFinalized e : copy) {
					e.informThreadFinalized();
				}
			});
		}
	}
}
