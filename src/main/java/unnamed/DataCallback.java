package unnamed;

/**
 * Makes the DataStruct from the bytes a DataLoader fetched; null or an exception for bad data.
 */
public interface DataCallback {
    DataStruct parse(byte[] data);
}
