/*
 * Keeps, per account, a list of at most 20 saved entries in a local file that PacketEncryptor
 * transforms, plus a map of per-account settings synced with a server. One instance is created
 * lazily and registers itself as a listener on the current session. save stores an entry, rewrites
 * the file and then records the selection in accountData. If the server copy has not been fetched
 * yet (loaded is false), a query is scheduled first and the pending entry is merged when the reply
 * arrives; otherwise an upload is scheduled. WeituoSyncTask reads and writes version, accountData,
 * loaded, pending and pendingEntry directly.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WeituoManager implements AccountListener {

    /**
     * Singleton, created by getInstance and cleared by release.
     */
    private static WeituoManager instance = null;
    // encryption key of the local data file
    private static final byte[] key = { (byte) 'p', (byte) 'l',
            (byte) 'a', (byte) 'c', (byte) 'e', (byte) 'h', (byte) 'o',
            (byte) 'l', (byte) 'd', (byte) 'e', (byte) 'r', (byte) '0' };
    /**
     * Shared by persist and load, which call transform with true and false respectively.
     */
    private static PacketEncryptor cipher = new PacketEncryptor(key);
    /**
     * WeituoEntry objects in save order, oldest first; save and load both cap the list at 20.
     */
    private ArrayList entries = new ArrayList();
    /**
     * Version string taken from the server's item tag and sent back with each save; reset to "1"
     * on an account change.
     */
    String version;
    /**
     * Maps primaryKey to a map of secondaryKey to value, which also has a "defaultSelect" key
     * holding the selection as a string.
     */
    LinkedHashMap accountData;
    private ScheduledExecutorService scheduler;
    /**
     * A scheduled save waits initialDelay (6) and a scheduled query waits delay (3), both counted
     * in timeUnit.
     */
    private long initialDelay;
    private long delay;
    private TimeUnit timeUnit;

    /**
     * loaded turns true when a query reply arrives; until then pending and pendingEntry hold a
     * selection to merge once the server data is in.
     */
    boolean loaded;
    boolean pending;
    WeituoEntry pendingEntry;
    private int pendingType;
    /**
     * Selection index that updateDefaultSelect writes into accountData as a string; -1 means none.
     */
    private int defaultSelect;

    /**
     * Header of the local file; load ignores any file whose header differs.
     */
    private String formatVersion;

    private int indexOfEntry(WeituoEntry entry) {
        return entry == null ? -1 : this.indexOf(entry.primaryKey, entry.secondaryKey);
    }

    private WeituoManager() {
        this.version = "1";
        this.accountData = new LinkedHashMap();
        this.scheduler = null;
        this.initialDelay = 6L;
        this.delay = 3L;
        this.timeUnit = TimeUnit.SECONDS;
        this.loaded = false;
        this.pending = false;
        this.pendingEntry = null;
        this.pendingType = -1;
        this.defaultSelect = -1;
        this.formatVersion = "1.0";
        // Reads the local file during construction, so entries are ready when getInstance returns.
        this.load();
    }

    public static WeituoManager getInstance() {
        if (instance == null) {
            instance = new WeituoManager();
        }

        // Registers with the current session on every call, including calls that reuse an existing
        // instance.
        UserSession session;
        if ((session = AppConfig.getSession()) != null) {
            session.addListener(instance);
        }

        return instance;
    }

    /**
     * Linear search for an entry whose two keys both equal the given ones; null arguments and null
     * stored keys never match.
     */
    private int indexOf(String primaryKey, String secondaryKey) {
        if (primaryKey != null && secondaryKey != null) {
            int count = this.entries.size();

            for (int i = 0; i < count; ++i) {
                WeituoEntry entry;
                if ((entry = (WeituoEntry) this.entries.get(i)) != null) {
                    String entryPrimaryKey = entry.primaryKey;
                    String entrySecondaryKey = entry.secondaryKey;
                    if (entryPrimaryKey != null && entrySecondaryKey != null && entryPrimaryKey.equals(primaryKey)
                            && entrySecondaryKey.equals(secondaryKey)) {
                        return i;
                    }
                }
            }

            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Records entry's value and the current defaultSelect under entry's primaryKey and tells
     * whether an upload is needed. Before server data is loaded it changes nothing and returns
     * true, so callers go on to fetch it. It returns false only when the stored value equals
     * entry.value and the stored selection equals defaultSelect, e.g. stored "2" with
     * defaultSelect 2.
     */
    final boolean updateDefaultSelect(WeituoEntry entry) {
        String primaryKey = entry.primaryKey;
        String secondaryKey = entry.secondaryKey;
        String value = entry.value;
        if (!this.loaded || this.accountData == null) {
            return true;
        } else {
            LinkedHashMap values;
            if ((values = (LinkedHashMap) this.accountData.get(primaryKey)) != null
                    && values.size() > 0) {
                if (value.equals(values.get(secondaryKey))) {
                    String selected = (String) values.get("defaultSelect");
                    if (selected != null && !"".equals(selected)) {
                        if (selected.equals("" + this.defaultSelect)) {
                            return false;
                        } else {
                            values.put("defaultSelect", "" + this.defaultSelect);
                            return true;
                        }
                    } else {
                        values.put("defaultSelect", "" + this.defaultSelect);
                        return true;
                    }
                } else {
                    // A changed value always counts as a change, even when the selection is the
                    // same.
                    values.put(secondaryKey, value);
                    values.put("defaultSelect", "" + this.defaultSelect);
                    return true;
                }
            } else {
                // A missing or empty map is replaced by a new one holding only this value and the
                // selection.
                values = new LinkedHashMap();
                values.put(secondaryKey, value);
                values.put("defaultSelect", "" + this.defaultSelect);
                this.accountData.put(primaryKey, values);
                return true;
            }
        }
    }

    /**
     * Unregisters from the current session and shuts the scheduler down before dropping the
     * singleton. Saves and queries already scheduled still run; the thread then ends.
     */
    public static void release() {
        if (instance != null) {
            UserSession session;
            if ((session = AppConfig.getSession()) != null) {
                session.removeListener(instance);
            }

            if (instance.scheduler != null) {
                instance.scheduler.shutdown();
                instance.scheduler = null;
            }

            instance = null;
        }
    }

    /**
     * With an empty list nothing is written, so the existing file is left as it was. Layout:
     * format version, count, then per entry primaryKey, secondaryKey, enabled, value, locked and
     * note, the same order load reads.
     */
    private void persist() {
        if (this.entries.size() > 0) {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);
            OutputStream output = null;

            try {
                dataStream.writeUTF(this.formatVersion);
                dataStream.writeInt(this.entries.size());
                int count = this.entries.size();

                for (int i = 0; i < count; ++i) {
                    WeituoEntry entry = (WeituoEntry) this.entries.get(i);
                    dataStream.writeUTF(entry.primaryKey);
                    dataStream.writeUTF(entry.secondaryKey);
                    dataStream.writeBoolean(entry.enabled);
                    dataStream.writeUTF(entry.value);
                    dataStream.writeBoolean(entry.locked);
                    dataStream.writeUTF(entry.note);
                }

                byte[] data = byteStream.toByteArray();
                // The whole serialized buffer is transformed in place before it is written.
                cipher.transform(data, 0, data.length, true);
                UserSession session;
                // The file name is per account, so each account keeps its own list; without a
                // session a shared name is used.
                String fileName = (session = AppConfig.getSession()) != null ? session.getAccountName().trim() + "_weituo.dat" : "weituo.dat";
                output = AppContext.get().getStorage().openOutput(fileName);
                (new DataOutputStream(output)).write(data);
            } catch (Exception e) {
                // write failures are ignored; the streams are closed below
            } finally {
                if (byteStream != null) {
                    try {
                        byteStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (dataStream != null) {
                    try {
                        dataStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

        }
    }

    /**
     * Replaces entries with the contents of the current account's file. A missing or unreadable
     * file leaves the list empty. A read that fails partway keeps the entries read before the
     * failure.
     */
    private void load() {
        DataInputStream dataStream = null;
        ByteArrayInputStream byteStream = null;
        byte[] data = null;
        // Cleared first so an account change never keeps the previous account's entries.
        this.entries.clear();

        InputStream input = null;

        try {
            UserSession session;
            String fileName;
            fileName = (session = AppConfig.getSession()) != null ? session.getAccountName().trim() + "_weituo.dat" : "weituo.dat";

            try {
                input = AppContext.get().getStorage().openInput(fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (input == null) {
                return;
            }

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            int read;
            // The file is read fully into memory because the cipher transforms the whole buffer at
            // once.
            while ((read = input.read()) != -1) {
                buffer.write(read);
            }

            data = buffer.toByteArray();
            // false selects the reverse of the transform persist applies.
            cipher.transform(data, 0, data.length, false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (data != null) {
            try {
                byteStream = new ByteArrayInputStream(data);
                dataStream = new DataInputStream(byteStream);
                String storedVersion = dataStream.readUTF();
                if (this.formatVersion.equals(storedVersion)) {
                    int count = dataStream.readInt();

                    // A count above 20 ends the loop before its first read, so such a file adds no
                    // entries.
                    for (int i = 0; i < count && count <= 20; ++i) {
                        WeituoEntry entry = new WeituoEntry();
                        entry.primaryKey = dataStream.readUTF();
                        entry.secondaryKey = dataStream.readUTF();
                        entry.enabled = dataStream.readBoolean();
                        entry.value = dataStream.readUTF();
                        entry.locked = dataStream.readBoolean();
                        entry.note = dataStream.readUTF();
                        this.entries.add(entry);
                    }

                    dataStream.close();
                    byteStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Parses the stored selection for a primary key; returns -1 when there is no map, no value, or
     * a value that is not an integer.
     */
    public int getDefaultSelect(String primaryKey) {
        LinkedHashMap values;
        if (this.accountData != null && (values = (LinkedHashMap) this.accountData.get(primaryKey)) != null
                && values.size() > 0) {
            String selected;
            if ((selected = (String) values.get("defaultSelect")) != null && !"".equals(selected)) {
                try {
                    return Integer.parseInt(selected);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        return -1;
    }

    /**
     * Prefers a locally saved entry. Otherwise, once server data is loaded, it builds an enabled,
     * unlocked entry from the synced value without adding it to the list. Returns null when
     * neither source has a non-empty value.
     */
    public WeituoEntry getEntry(String primaryKey, String secondaryKey) {
        WeituoEntry entry = null;
        int index = this.indexOf(primaryKey, secondaryKey);
        LinkedHashMap values;
        if (index >= 0) {
            entry = (WeituoEntry) this.entries.get(index);
        } else if (this.loaded && this.accountData != null) {
            if ((values = (LinkedHashMap) this.accountData.get(primaryKey)) != null && values.size() > 0) {
                String value;
                if ((value = (String) values.get(secondaryKey)) != null && !"".equals(value)) {
                    entry = new WeituoEntry();
                    entry.primaryKey = primaryKey;
                    entry.secondaryKey = secondaryKey;
                    entry.value = value;
                    entry.enabled = true;
                    entry.locked = false;
                    entry.note = "";
                }
            }
        }

        return entry;
    }

    /**
     * Entries with a null key are ignored. An existing copy is removed before the oldest entry is
     * dropped, so the oldest goes only when a new entry needs room in a full list of 20. The saved
     * entry always ends up last.
     */
    public void save(WeituoEntry entry, int type, int select) {
        if (entry != null && entry.primaryKey != null && entry.secondaryKey != null) {
            int index;
            if ((index = this.indexOfEntry(entry)) >= 0) {
                this.entries.remove(index);
            }

            if (this.entries.size() >= 20) {
                this.entries.remove(0);
            }

            this.entries.add(entry);
            this.persist();
            this.applySelection(entry, type, select);
        }
    }

    public void markInitialized() {
        AppContext.get().getStorage().putBoolean("weituo_is_init_sp", true);
    }

    /**
     * When updateDefaultSelect reports a change and server data is loaded, an upload is scheduled.
     * Without loaded data the entry is parked in pendingEntry and a query is scheduled, and the
     * reply handler later merges it and schedules the upload. When nothing changed, pending is
     * cleared.
     */
    public void applySelection(WeituoEntry entry, int type, int select) {
        this.pendingType = type;
        this.defaultSelect = select;
        if (this.updateDefaultSelect(entry)) {
            if (this.loaded) {
                this.scheduleSave();
            } else {
                this.pendingEntry = entry;
                this.pending = true;
                this.scheduleQuery();
            }
        } else {
            this.pending = false;
        }
    }

    /**
     * Creates the single scheduler thread lazily, and schedules nothing unless a session with a
     * non-blank user id exists.
     */
    public void scheduleSave() {
        if (this.scheduler == null) {
            this.scheduler = Executors.newSingleThreadScheduledExecutor();
        }

        UserSession session;
        if ((session = AppConfig.getSession()) != null) {
            String userId;
            if ((userId = session.getUserId()) != null && !"".equals(userId.trim())) {
                this.scheduler.schedule(new SaveTask(this), this.initialDelay, this.timeUnit);
            }
        }

    }

    /**
     * Same guards as scheduleSave, but with the shorter delay, so a query scheduled at the same
     * time runs before a save.
     */
    public void scheduleQuery() {
        if (this.scheduler == null) {
            this.scheduler = Executors.newSingleThreadScheduledExecutor();
        }

        UserSession session;
        if ((session = AppConfig.getSession()) != null) {
            String userId;
            if ((userId = session.getUserId()) != null && !"".equals(userId.trim())) {
                this.scheduler.schedule(new QueryTask(this), this.delay, this.timeUnit);
            }
        }

    }

    @Override
    public String getUserLicense() {
        return "WeituoUserInfoManager";
    }

    @Override
    public boolean isMultiable() {
        return false;
    }

    /**
     * On a real account switch, or a null old name, reloads that account's file and resets all
     * sync state. The next selection then triggers a fresh query.
     */
    @Override
    public void onNameChanged(String oldName, String newName) {
        if (oldName == null || !oldName.equals(newName)) {
            this.load();
            this.version = "1";
            this.loaded = false;
            this.pending = false;
            this.pendingEntry = null;
            this.pendingType = -1;
            this.defaultSelect = -1;
            this.accountData.clear();
        }
    }

    @Override
    public void onSidChanged(String oldSid, String newSid) {}

}
