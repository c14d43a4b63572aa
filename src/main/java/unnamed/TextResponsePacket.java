/*
 * A text-typed reply whose getText() decodes the body bytes as UTF-8 on every call.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

public class TextResponsePacket extends ResponsePacket implements TextResponse {
    public TextResponsePacket(int frameCode, int statusCode, byte[] data) {
        super(frameCode, statusCode, PacketDecoder.TYPE_TEXT, data);
    }

    @Override
    public String getText() {
        return new String(getData(), StandardCharsets.UTF_8);
    }
}
