/*
 * Enumerates two binary size units in ascending order.
 */
package co.jaldera.foundation.common.util;

public enum SizeUnit {

	/**
	 * 2 ^ 10.
	 */
	KB,

	/**
	 * 2 ^ 20.
	 */
	MB,

}
