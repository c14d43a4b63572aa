/*
 * Unit checks of standalone helpers, each called directly with no running app. They cover
 * page-id-to-layout lookup, Base64 decoding under its flags, RSA padding and raw block ciphering,
 * the binary packet and request headers, the retry timer and the in-place packet encryptor. The
 * header tests write through PacketWriter into a byte stream and parse the bytes back, so writer
 * and parser must agree on field order and size. No test shares state with another.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evtanix.plat.android.JyzqSecurity.R;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import org.junit.Test;

public class PublicCallsTest {

    @Test
    public void pageLayoutsTakeTheFirstRowOfAnId() {
        // Known page ids each resolve to a layout, while an id with none, such as 9999, returns 0
        // rather than throwing.
        assertEquals(R.layout.page_news_column, PageLayouts.getLayoutResId(52));
        assertEquals(R.layout.page_stock_search2, PageLayouts.getLayoutResId(133));
        assertEquals(R.layout.page_open_ended_fund_wkh, PageLayouts.getLayoutResId(316));
        assertEquals(0, PageLayouts.getLayoutResId(9999));
    }

    @Test
    public void base64DecodesUnderEachFlag() {
        // Flag 0 takes the standard alphabet with '=' padding, and the second case shows a line
        // break inside the input is skipped.
        assertEquals("hello world", new String(Base64Decoder.decode("aGVsbG8gd29ybGQ=", 0), StandardCharsets.UTF_8));
        assertEquals("hello", new String(Base64Decoder.decode("aGVs\nbG8=", 0), StandardCharsets.UTF_8));
        // Under flags 1 | 2 the unpadded "aGk" still decodes, since three characters carry 18
        // bits, enough for the two bytes of "hi".
        assertEquals("hi", new String(Base64Decoder.decode("aGk", 1 | 2), StandardCharsets.UTF_8));
        // Flag 8 uses the URL alphabet, where '-' and '_' stand for the values 62 and 63 that '+'
        // and '/' have under flag 0. Both inputs are 62, 63, 60, bits 111110 111111 111100, which
        // give 0xFB, 0xFF once the last two zero bits are dropped.
        assertArrayEquals(new byte[] {(byte) 0xFB, (byte) 0xFF}, Base64Decoder.decode("-_8=", 8));
        assertArrayEquals(new byte[] {(byte) 0xFB, (byte) 0xFF}, Base64Decoder.decode("+/8=", 0));
    }

    @Test
    public void base64RejectsBadInput() {
        // Each input must throw under flag 0: a lone character holds fewer than 8 bits, 'x'
        // follows the padding, '-' and '_' are outside the standard alphabet, and '=' sits
        // mid-string.
        for (String bad : new String[] {"a", "aGk=x", "-_8=", "a=Gk"}) {
            try {
                Base64Decoder.decode(bad, 0);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void rsaPaddedBlockDecryptsToTheData() {
        SecureRandom random = new SecureRandom();
        BigInteger p = BigInteger.probablePrime(256, random);
        BigInteger q = BigInteger.probablePrime(256, random);
        BigInteger n = p.multiply(q);
        BigInteger e = BigInteger.valueOf(65537);
        // d is the inverse of e modulo (p-1)(q-1), so (n, e) and (n, d) form a matching key pair
        // over a 512-bit modulus.
        BigInteger d = e.modInverse(p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE)));
        byte[] data = "secret passport".getBytes(StandardCharsets.UTF_8);

        RsaCipher publicCipher = new RsaCipher();
        publicCipher.init(true, n, e);
        // Two 256-bit primes give a 64-byte modulus, so the padded and encrypted block is 64 bytes
        // long.
        byte[] encrypted = publicCipher.pkcs1Pad(data, 0, data.length);
        assertEquals(64, encrypted.length);

        RsaCipher privateCipher = new RsaCipher();
        privateCipher.init(false, n, d);
        // Applying the private exponent to the ciphertext gives back the padded block: type byte
        // 2, nonzero random bytes up to a zero separator, then the data.
        byte[] block = privateCipher.doCipher(encrypted, 0, encrypted.length);
        assertEquals(2, block[0]);
        int zero = 1;
        while (block[zero] != 0) {
            zero++;
        }
        // A separator at index 9 or later means at least eight padding bytes, the minimum PKCS #1
        // v1.5 requires.
        assertTrue(zero >= 9);
        assertArrayEquals(data, Arrays.copyOfRange(block, zero + 1, block.length));

        // 64 bytes less 11 bytes of padding overhead leaves room for 53 data bytes, so 54 is
        // refused with null, as is any input longer than the 64-byte modulus.
        assertNull(publicCipher.pkcs1Pad(new byte[54], 0, 54));
        assertNull(privateCipher.doCipher(new byte[66], 0, 66));
    }

    @Test
    public void packetHeaderRoundTripsAndRejectsBadBounds() {
        PacketHeader header = new PacketHeader();
        header.setTimestamp(7);
        // 9002 << 16 is 589955072, which sets bits only in the upper half, so the round trip shows
        // the checksum's high 16 bits survive.
        header.setChecksum(9002 << 16);
        header.setProtocol(4);
        header.setFlags(3);
        header.setBodyLength(12);
        header.setSequence(99);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        header.writeHeader(new PacketWriter(bytes));
        byte[] data = bytes.toByteArray();
        // The written header is a fixed 28 bytes for these field values, and parse reports the
        // same size back.
        assertEquals(28, data.length);

        PacketHeader parsed = PacketHeader.parse(data, 0, data.length);
        assertEquals(28, parsed.getHeaderSize());
        assertEquals(7, parsed.getTimestamp());
        assertEquals(9002 << 16, parsed.getChecksum());
        assertEquals(4, parsed.getProtocol());
        assertEquals(3, parsed.getFlags());
        assertEquals(12, parsed.getBodyLength());
        assertEquals(99, parsed.getSequence());

        // Parse returns null rather than throwing when fewer than 28 bytes remain, the offset is
        // negative, or offset plus length runs past the array.
        assertNull(PacketHeader.parse(Arrays.copyOf(data, 23), 0, 23));
        assertNull(PacketHeader.parse(data, -1, data.length));
        assertNull(PacketHeader.parse(data, 0, data.length + 1));
    }

    @Test
    public void requestHeaderRoundTripsAndRejectsBadBounds() {
        RequestHeader header = new RequestHeader();
        header.setToken(9002L << 16);
        header.setFrameType(23);
        header.setRequestCode(256);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // With the argument 1 the written request header is 18 bytes, the length the parser
        // reports back.
        header.writeTo(new PacketWriter(bytes), 1);
        byte[] data = bytes.toByteArray();
        assertEquals(18, data.length);

        RequestHeader parsed = RequestHeader.parse(data, 0, data.length);
        assertEquals(9002L << 16, parsed.getToken());
        assertEquals(18, parsed.getHeaderLength());
        // Starting one byte in shifts every field and leaves 17 bytes, so parse gives null, as it
        // does for a negative length.
        assertNull(RequestHeader.parse(data, 1, data.length - 1));
        assertNull(RequestHeader.parse(data, 0, -1));
    }

    @Test
    public void retryTimerBoundsItsElapsedTime() throws InterruptedException {
        // Before the first tick the elapsed time reads 60000, and a tick after the 5 ms sleep
        // brings it to a measured value of at least 1 and below that cap.
        RetryTimer timer = new RetryTimer(3, 2);
        assertEquals(3, timer.getCode());
        assertEquals(60000, timer.getElapsed());
        Thread.sleep(5);
        timer.tick();
        assertTrue(timer.getElapsed() >= 1 && timer.getElapsed() < 60000);
        assertFalse(timer.isFinished());
        // The second tick marks the timer finished and a third clears it again, while finish()
        // sets it directly and puts the elapsed time back to 60000.
        timer.tick();
        assertTrue(timer.isFinished());
        timer.tick();
        assertFalse(timer.isFinished());
        timer.finish();
        assertTrue(timer.isFinished());
        assertEquals(60000, timer.getElapsed());
        assertFalse(timer.isExpired());
    }

    @Test
    public void packetEncryptorRoundTripsAnyLength() {
        PacketEncryptor encryptor = new PacketEncryptor("key".getBytes(StandardCharsets.UTF_8));
        // Odd lengths below and above 32 bytes; transform works in place, with true encrypting and
        // false reversing it.
        for (int length : new int[] {1, 7, 13, 33}) {
            byte[] plain = new byte[length];
            new SecureRandom().nextBytes(plain);
            byte[] data = plain.clone();
            encryptor.transform(data, 0, length, true);
            // A single encrypted byte can match its input by chance, one time in 256, so only
            // longer buffers are checked for change.
            if (length > 1) {
                assertNotEquals(Arrays.toString(plain), Arrays.toString(data));
            }
            encryptor.transform(data, 0, length, false);
            assertArrayEquals(plain, data);
        }
        byte[] other = "same text".getBytes(StandardCharsets.UTF_8);
        byte[] withKey = other.clone();
        encryptor.transform(withKey, 0, withKey.length, true);
        // The same text under a different key must give different bytes, which shows the key takes
        // part in the result.
        new PacketEncryptor("other".getBytes(StandardCharsets.UTF_8)).transform(other, 0, other.length, true);
        assertNotEquals(Arrays.toString(withKey), Arrays.toString(other));
    }
}
