package unnamed;

/**
 * One trade-account entry that WeituoManager keeps.
 */
public class WeituoEntry {
    public String primaryKey;
    public String secondaryKey;
    public boolean enabled;
    public String value;
    public boolean locked;
    public String note;
}
