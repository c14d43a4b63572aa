/*
 * Performs raw RSA as modular exponentiation with a configured modulus and exponent, and adds a
 * type 2 padding step on top of it. init must run before any other call, because the size methods
 * read the modulus. doCipher reads its input as an unsigned number and raises it to the exponent,
 * then fixes the output length. In public mode the output is padded or trimmed to getMaxDataSize;
 * in private mode only a leading zero byte is dropped.
 */
package unnamed;

import java.math.BigInteger;
import java.security.SecureRandom;

public class RsaCipher {

    private BigInteger modulus;
    private BigInteger exponent;
    private boolean isPublic;

    /**
     * Gives the number of bytes that hold the modulus, rounded up, and public mode allows one byte
     * less so the input stays below the modulus. For a 512-bit modulus, (512 + 7) / 8 = 64, so the
     * result is 63 in public mode and 64 otherwise.
     */
    public int getBlockSize() {
        int bits = this.modulus.bitLength();
        bits += 7;
        return this.isPublic ? (bits / 8) - 1 : bits / 8;
    }

    public void init(boolean isPublic, BigInteger modulus, BigInteger exponent) {
        this.modulus = modulus;
        this.exponent = exponent;
        this.isPublic = isPublic;
    }

    public byte[] doCipher(byte[] input, int offset, int length) {
        int blockSize;
        // Input one byte over the block size passes only when its first byte has the top bit
        // clear; anything longer returns null.
        if (length > (blockSize = this.getBlockSize()) + 1) {
            return null;
        } else if (length == blockSize + 1 && (input[offset] & 128) != 0) {
            return null;
        } else {
            byte[] result;
            if (offset != 0 || length != input.length) {
                result = new byte[length];
                System.arraycopy(input, offset, result, 0, length);
                input = result;
            }

            // Signum 1 makes the bytes read as unsigned. toByteArray may add a leading zero sign
            // byte or return fewer bytes than the modulus length, which the branches below
            // correct.
            result = (new BigInteger(1, input)).modPow(this.exponent,
                    this.modulus).toByteArray();
            byte[] trimmed;
            if (this.isPublic) {
                if (result[0] == 0 && result.length > this.getMaxDataSize()) {
                    trimmed = new byte[result.length - 1];
                    System.arraycopy(result, 1, trimmed, 0, trimmed.length);
                    return trimmed;
                } else if (result.length < this.getMaxDataSize()) {
                    trimmed = new byte[this.getMaxDataSize()];
                    System.arraycopy(result, 0, trimmed, trimmed.length - result.length,
                            result.length);
                    return trimmed;
                } else {
                    return result;
                }
            } else if (result[0] == 0) {
                trimmed = new byte[result.length - 1];
                System.arraycopy(result, 1, trimmed, 0, trimmed.length);
                return trimmed;
            } else {
                return result;
            }
        }
    }

    /**
     * Mirrors getBlockSize: the full modulus length in public mode and one byte less in private
     * mode, e.g. 64 and 63 for a 512-bit modulus.
     */
    public int getMaxDataSize() {
        int bits = this.modulus.bitLength();
        bits += 7;
        return this.isPublic ? bits / 8 : (bits / 8) - 1;
    }

    // builds a 64-byte type 2 block (00 02, random nonzero filler bytes, 00, data) and encrypts it
    public byte[] pkcs1Pad(byte[] data, int offset, int length) {
        byte[] block = new byte[256];

        if (length + 11 > 64) {
            return null;
        } else {
            block[0] = 0;
            block[1] = 2;

            SecureRandom random = new SecureRandom();
            int pos;
            for (pos = 2; pos < 64 - length - 1; ++pos) {
                byte filler;
                do {
                    filler = (byte) random.nextInt(256);
                } while (filler == 0);
                block[pos] = filler;
            }

            block[pos] = 0;
            System.arraycopy(data, offset, block, pos + 1, length);
            return this.doCipher(block, 0, 64);
        }
    }
}
