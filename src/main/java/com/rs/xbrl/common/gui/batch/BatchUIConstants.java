package com.rs.xbrl.common.gui.batch;

/**
 * Convenience class used to define constant for the Batch Framework with UI
 * properties.
 */
public class BatchUIConstants {
	/**
	 * Batch functions can be executed on save if option is true
	 */
	public static final String EXECUTE_ON_SAVE = "ExecuteBatchOnSave"; //$NON-NLS-1$

	/**
	 * Default to execute function on save
	 */
	public static final String EXECUTE_ON_SAVE_DEFAULT = "false"; //$NON-NLS-1$

	/**
	 * Not to be instantiated
	 */
	private BatchUIConstants() {
		// The private constructor leaves this class as a holder of constants only.
		super();
	}
}
