/*
 * A mutable holder for one queued news request. Each field keeps Java's default (0, false or null)
 * until its setter runs, and no setter checks its value, so any int or string is accepted.
 */
package unnamed;

/**
 * A news request waiting in NewsCommunicationManager's queue.
 */
public class PendingRequest {
    private int frameId;
    private int flags;
    private int subType;
    private int typeId;
    /**
     * This is false until set, even for requests that expect a reply.
     */
    private boolean needResponse;
    private int priority;
    private String url;
    /**
     * setBody keeps the caller's array itself, not a copy, so changing that array later changes
     * the queued body, and getBody hands out the same array.
     */
    private byte[] body;
    private int sequence;

    public int getFrameId() {
        return frameId;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public boolean isNeedResponse() {
        return needResponse;
    }

    public void setNeedResponse(boolean needResponse) {
        this.needResponse = needResponse;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
