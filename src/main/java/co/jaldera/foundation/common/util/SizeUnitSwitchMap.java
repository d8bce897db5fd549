/*
 * Maps each SizeUnit ordinal to a switch case number, KB to 1 and MB to 2; unmapped slots stay 0.
 */
package co.jaldera.foundation.common.util;

public final class SizeUnitSwitchMap {
	// SizeUnit 序号到 switch 分支编号的映射
	public static final int[] SIZE_UNIT_MAP = new int[SizeUnit.values().length];

	static {
		try {
			SIZE_UNIT_MAP[SizeUnit.KB.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			SIZE_UNIT_MAP[SizeUnit.MB.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
	}
}
