package unnamed;

/**
 * Base-64 decoder state. Flags follow android.util.Base64: URL_SAFE (8) takes '-' and '_' for
 * '+' and '/'; the others only shape encoding, and decoding accepts padded or unpadded input
 * with line breaks. Other characters, or padding in the wrong place, make process fail.
 */
class Base64DecoderState extends CodecBuffer {
    private static final int URL_SAFE = 8;
    private final boolean urlSafe;
    private int bits;
    private int count;
    private int padding;

    Base64DecoderState(int flags, byte[] output) {
        this.urlSafe = (flags & URL_SAFE) != 0;
        this.data = output;
    }

    private int valueOf(int c) {
        if (c >= 'A' && c <= 'Z') return c - 'A';
        if (c >= 'a' && c <= 'z') return c - 'a' + 26;
        if (c >= '0' && c <= '9') return c - '0' + 52;
        if (c == (urlSafe ? '-' : '+')) return 62;
        if (c == (urlSafe ? '_' : '/')) return 63;
        return -1;
    }

    boolean process(byte[] input, int offset, int len, boolean finish) {
        for (int i = offset; i < offset + len; i++) {
            int c = input[i] & 0xFF;
            if (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
                continue;
            }
            if (c == '=') {
                // Padding only completes a quantum of two or three characters.
                if (count + padding < 2 || count + padding >= 4) return false;
                padding++;
                continue;
            }
            int value = valueOf(c);
            if (value < 0 || padding > 0) return false;
            bits = (bits << 6) | value;
            if (++count == 4) {
                put(3);
                count = 0;
                bits = 0;
            }
        }
        if (!finish) return true;
        if (count == 1 || (padding > 0 && count + padding != 4)) return false;
        if (count == 2) {
            bits <<= 12;
            put(1);
        } else if (count == 3) {
            bits <<= 6;
            put(2);
        }
        count = 0;
        padding = 0;
        return true;
    }

    private void put(int n) {
        for (int k = 0; k < n; k++) {
            data[length++] = (byte) (bits >> (16 - 8 * k));
        }
    }
}
