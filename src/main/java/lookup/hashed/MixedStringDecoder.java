package lookup.hashed;

public class MixedStringDecoder {
	// Advances the key and puts the dictionary character at the given position into its upper 32 bits
	private static long stepCharacter(final int requiredPosition, final String[] dictionary, final long key) {
		return HashMixer.mix(key) ^ ((long)dictionary[requiredPosition / 8191].charAt(requiredPosition % 8191)) << 32;
	}

	// The keyword's low half seeds the key, its high half selects the start position; the first value read is the length
	public static String decode(final long keyword, final String[] dictionary) {
		long hash = HashMixer.mix(HashMixer.finalizeHash(keyword & 0xffffffffL));
		long signal = HashMixer.mix(hash);
		int offsetPosition = (int)((keyword >>> 32) ^ ((hash >>> 32) & 0xffffL) ^ ((signal >>> 16) & ~0xffffL));
		long key = stepCharacter(offsetPosition, dictionary, signal);
		int lColumn = (int)((key >>> 32) & 0xffffL);
		char[] text = new char[lColumn];
		for(int i = 0; i < lColumn; i++){
			key = stepCharacter(offsetPosition + i + 1, dictionary, key);
			text[i] = (char)((key >>> 32) & 0xffffL);
		}
		return new String(text);
	}
}
