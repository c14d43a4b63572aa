package unnamed;

/**
 * Hears a DataLoader: the struct it made, then its status.
 */
public interface DataListener {
    void changeInfoStatus(int status);

    void handleStruct(DataStruct struct);
}
