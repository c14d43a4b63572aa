/*
 * Abstract holder of an output byte array and the count of its bytes in use.
 */
package unnamed;

abstract class CodecBuffer {

    public byte[] data;
    public int length;
}
