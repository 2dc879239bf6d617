/*
 * Forwards keywords to MixedStringDecoder along with this class's one-entry string table.
 */
package lookup.hashed;

public class StringTableTwo {
	private static final String[] strings = new String[1];
	static {
		strings[0] = "";
	}
	public static String decode(long keyword) {
		return MixedStringDecoder.decode(keyword, strings);
	}
}
