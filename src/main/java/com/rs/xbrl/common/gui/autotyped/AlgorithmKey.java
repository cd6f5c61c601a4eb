/*
 * Each key takes the next number from a counter shared by the whole process. The counter is read
 * and advanced under a lock, so keys created on different threads never share a number. Equality
 * and hash use only that number, so a key equals only itself.
 */
package com.rs.xbrl.common.gui.autotyped;

public class AlgorithmKey {
	private static Integer keyGenerator = new Integer(0);
	private static Object      lck_keyGenerator = new Object();
	private int key;
	
	/**
	 * Package access constructor only!
	 */
	AlgorithmKey() {
		synchronized (lck_keyGenerator) {
			// The first key created gets 0, the next gets 1, and so on.
			key  = keyGenerator;
			keyGenerator = new Integer(keyGenerator+1);
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + key;
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof AlgorithmKey))
			return false;
		AlgorithmKey other = (AlgorithmKey) obj;
		if (key != other.key)
			return false;
		return true;
	}


	
	
}
