/*
 * Decodes base-64 input into bytes. It runs a Base64DecoderState over an output buffer sized for
 * the largest possible result, then returns that buffer whole or a trimmed copy of it.
 */
package unnamed;

public class Base64Decoder {

    private Base64Decoder() {
    }

    public static byte[] decode(String input, int flags) {
        return decode(input.getBytes(), flags);
    }

    public static byte[] decode(byte[] input, int flags) {
        return decode(input, 0, input.length, flags);
    }

    public static byte[] decode(byte[] input, int offset, int length, int flags) {
        // Four input characters yield at most three bytes, so length * 3 / 4 is an upper bound;
        // for example, 8 characters get a 6-byte buffer.
        Base64DecoderState state = new Base64DecoderState(flags, new byte[length * 3 / 4]);
        if (!state.process(input, offset, length, true)) {
            // A false result from process rejects the whole input, so no partial output is
            // returned.
            throw new IllegalArgumentException("bad base-64");
        } else {
            byte[] result;
            if (state.length == state.data.length) {
                result = state.data;
            } else {
                result = new byte[state.length];
                System.arraycopy(state.data, 0, result, 0, state.length);
            }

            return result;
        }
    }
}
