/*
 * Supplies the bit mixing for MixedStringDecoder. mix rebuilds a value from the two 16-bit halves
 * of the input's low 32 bits using rotations and XORs. finalizeHash spreads all 64 bits with
 * shift-XOR-multiply rounds and keeps the top 32.
 */
package lookup.hashed;

public class HashMixer {
	// Mixes the low 32 bits of the input into a new value
	public static long mix(final long l) {
		short a = (short)(l & 0xffffL);
		short b = (short)(l >>> 16 & 0xffffL);
		short sum = (short)(rotate((short)(a + b), 9) + a);
		short xored = (short)(b ^ a);
		short mixed = (short)((short)(rotate(a, 13) ^ xored) ^ xored << 5);
		return (rotate(xored, 10) | (long)sum << 16) << 16 | mixed;
	}


	private static short rotate(final short op1, final int op2){
		return (short)(op1 << op2 | op1 >>> (32 - op2));
	}

	public static long finalizeHash(long input) {
		input = (input ^ (input >>> 33)) * 7109453100751455733L;
		input = (input ^ (input >>> 28)) * -3808689974395783757L;
		return (input >>> 32);
	}

}
