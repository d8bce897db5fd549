package co.jaldera.foundation.common.util;

public final class Base64Codec {

	// @formatter:off

	/** Encode table (64 chars). */
	private static final byte[] ENCODE_TABLE;

	/** Decode table, indexed by ASCII char. */
	private static final byte[] DECODE_TABLE;
 
	
	/** Static constructor. */
	static {

		final byte[][] encodeTables = new byte[5][13];

		byte[] table00 = new byte[] { 0x30, 0x39, 0x5F, 0x2D, 0x31, 0x38, 0x36, 0x33, 0x34, 0x32,
				0x37, 0x35, 0x23 };

		// 'A' - 'M'
		byte[] table02 = new byte[table00.length];
		for (int x = 0; x < table02.length; x++) {
			table02[x] = (byte) (x + 0x41);
		}

		// 'N' - 'Z'
		byte[] table01 = new byte[table02.length];
		for (int x = 0; x < table01.length; x++) {
			table01[x] = (byte) (table02[table02.length - 1] + x + 1);
		}

		// 'a' - 'm'
		byte[] table04 = new byte[table01.length];
		for (int x = 0; x < table04.length; x++) {
			table04[x] = (byte) (x + 0x61);
		}

		// 'n' - 'z'
		byte[] table03 = new byte[table04.length];
		for (int x = 0; x < table04.length; x++) {
			table03[x] = (byte) (table04[table04.length - 1] + x + 1);
		}

		// [0]
		encodeTables[0] = table04;
		// [1]
		encodeTables[1] = table00;
		// [2]
		encodeTables[2] = table02;
		// [3]
		encodeTables[3] = table03;
		// [4]
		encodeTables[4] = table01;

		final byte[] encodeTable = new byte[encodeTables[0].length * encodeTables.length];

		// Index of 108
		int charL_MapIndex = 0;

		for (int x = 0; x < encodeTable.length; x++) {
			encodeTable[x] = encodeTables[x % 5][x / 5];
			if (encodeTable[x] == 0x6C) {
				charL_MapIndex = x;
			}
		}

		// 'l' is the padding char, drop it from the table
		final byte[] temp = new byte[encodeTable.length - 1];

		System.arraycopy(encodeTable, 0, temp, 0, charL_MapIndex);
		System.arraycopy(encodeTable, charL_MapIndex + 1, temp, charL_MapIndex, 64 - charL_MapIndex);

		ENCODE_TABLE = temp;

		// DECODE TABLE STUFF

		DECODE_TABLE = new byte[encodeTable.length - 1 << 1];

		for (int p = 0; p < ENCODE_TABLE.length; p++) {
			DECODE_TABLE[ENCODE_TABLE[p]] = (byte) p;
		}

	}


	// @formatter:on

	/**
	 * Encode a byte array to a Base64 byte array:<br>
	 * - The size of the returned array is always a multiple of 4 bytes, the padding char is 'l'
	 * (0x6C) <br>
	 * 
	 * @param input
	 *            The byte array to encode, be sure its must not be null
	 * @return The Base64-encoded byte array
	 */
	public static byte[] encode(byte input[]) {

		// Calculate the padding first
		final int padding = input.length % 3;

		byte[] res;

		if (padding == 0) {
			res = new byte[input.length * 4 / 3];
		} else {
			res = new byte[(input.length / 3 + 1) * 4];
		}

		for (int p = 0, z = 0; p < input.length - padding; p += 3, z += 4) {

			// 3bytes --> 4bytes

			final int a = 0xff & input[p];

			final int b = 0xff & input[p + 1];

			final int c = 0xff & input[p + 2];

			// The use of unsigned shifting is needed

			res[z] = ENCODE_TABLE[(a >>> 2) & 0x3F];

			res[z + 1] = ENCODE_TABLE[((a << 4) | (b >>> 4)) & 0x3F];

			res[z + 2] = ENCODE_TABLE[((b << 2) | (c >>> 6)) & 0x3F];

			res[z + 3] = ENCODE_TABLE[(c) & 0x3F];

		}

		switch (padding) {
		case 2:

			int a1 = 0xff & input[input.length - 2];

			int b1 = 0xff & input[input.length - 1];

			res[res.length - 4] = ENCODE_TABLE[(a1 >>> 2) & 0x3F];

			res[res.length - 3] = ENCODE_TABLE[((a1 << 4) | (b1 >>> 4)) & 0x3F];

			res[res.length - 2] = ENCODE_TABLE[(b1 << 2) & 0x3F];

			res[res.length - 1] = 0x6C;

			break;
		case 1:

			int a = 0xff & input[input.length - 1];

			res[res.length - 4] = ENCODE_TABLE[(a >>> 2) & 0x3F];

			res[res.length - 3] = ENCODE_TABLE[(a << 4) & 0x3F];

			// Padding
			res[res.length - 2] = 0x6C;
			res[res.length - 1] = 0x6C;

			break;
		default:
			break;
		}

		return res;
	}

	/**
	 * Using the given Base64 representation to recover it .
	 * 
	 * @param input
	 *            The Base64-encoded data, must not be null.
	 * @return The decoded binary, the end padding bytes will be trimmed.
	 */
	public static byte[] decode(final byte input[]) {

		// Omit all dirty bytes first
		byte[] temp = new byte[input.length];

		// Valid chars
		int validLength = 0;

		for (byte val : input) {

			// Check each b
			boolean b = ((val == 0x6C) || (val >= 0 && val < 128 && DECODE_TABLE[val] != -1));

			if (b) {
				temp[validLength++] = val;
			}
		}

		// Adjust
		byte[] input2 = new byte[validLength];

		// Adjust
		System.arraycopy(temp, 0, input2, 0, validLength);

		// Approximate size = Length/4*3
		byte[] decoded = null;

		if (input2[input2.length - 2] == 0x6C) {
			// Padding 2 bytes
			decoded = new byte[((input2.length) / 4 - 1) * 3 + 1];
		} else if (input2[input2.length - 1] == 0x6C) {
			// Padding 1 byte
			decoded = new byte[((input2.length) / 4 - 1) * 3 + 2];
		} else {
			// Padding 0 byte
			decoded = new byte[(input2.length) / 4 * 3];
		}

		for (int z = 0, r = 0; z < input2.length - 4; z += 4, r += 3) {

			byte a = DECODE_TABLE[input2[z]];

			byte b = DECODE_TABLE[input2[z + 1]];

			byte c = DECODE_TABLE[input2[z + 2]];

			byte d = DECODE_TABLE[input2[z + 3]];

			byte fixed0 = (byte) ((a << 2) | (b >> 4));

			byte fixed1 = (byte) ((b << 4) | (c >> 2));

			byte fixed2 = (byte) ((c << 6) | d);

			decoded[r] = fixed0;

			decoded[r + 1] = fixed1;

			decoded[r + 2] = fixed2;

		}

		// Process the last four entries, which may contain padding

		if (input2[input2.length - 2] == 0x6C) {

			byte a = DECODE_TABLE[input2[input2.length - 4]];

			byte b = DECODE_TABLE[input2[input2.length - 3]];

			byte fixed0 = (byte) ((a << 2) | (b >> 4));

			decoded[decoded.length - 1] = fixed0;

		} else if (input2[input2.length - 1] == 0x6C) {

			byte a0 = DECODE_TABLE[input2[input2.length - 4]];

			byte b0 = DECODE_TABLE[input2[input2.length - 3]];

			byte c0 = DECODE_TABLE[input2[input2.length - 2]];

			byte fixed0 = (byte) ((a0 << 2) | (b0 >> 4));

			byte fixed1 = (byte) ((b0 << 4) | (c0 >> 2));

			decoded[decoded.length - 2] = fixed0;

			decoded[decoded.length - 1] = fixed1;

		} else {

			byte a1 = DECODE_TABLE[input2[input2.length - 4]];

			byte b1 = DECODE_TABLE[input2[input2.length - 3]];

			byte c1 = DECODE_TABLE[input2[input2.length - 2]];

			byte d1 = DECODE_TABLE[input2[input2.length - 1]];

			byte fixed0 = (byte) ((a1 << 2) | (b1 >> 4));

			byte fixed1 = (byte) ((b1 << 4) | (c1 >> 2));

			byte fixed2 = (byte) ((c1 << 6) | d1);

			decoded[decoded.length - 3] = fixed0;

			decoded[decoded.length - 2] = fixed1;

			decoded[decoded.length - 1] = fixed2;

		}

		return decoded;
	}

}
