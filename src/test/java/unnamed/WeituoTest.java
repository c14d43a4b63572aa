/*
 * Tests of WeituoManager, a per-account store of keyed entries, against the broker stub and the
 * app run under Robolectric. Entries are saved, then reread through getInstance() after release(),
 * which makes the next instance load again from the encrypted per-account file or from the
 * server's query reply. Several tests read or set the manager's fields directly (loaded, pending,
 * version, accountData) to reach states between a request and its reply. Release runs before each
 * test, so no instance carries over between tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import broker.BrokerStub;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeituoTest {
    private BrokerStub stub;

    @Before
    public void release() {
        WeituoManager.release();
    }

    @After
    public void stopStub() {
        if (stub != null) {
            stub.stop();
        }
    }

    /**
     * Builds an enabled entry with an empty note, so only the two keys and the value vary between
     * tests.
     */
    private static WeituoEntry entry(String primaryKey, String secondaryKey, String value) {
        WeituoEntry entry = new WeituoEntry();
        entry.primaryKey = primaryKey;
        entry.secondaryKey = secondaryKey;
        entry.value = value;
        entry.enabled = true;
        entry.note = "";
        return entry;
    }

    @Test
    public void entriesAreKeptEncryptedPerAccount() throws IOException {
        stub = TestSupport.startStub();
        TestSupport.start(null);
        TestSupport.login("zhang", "123456");
        // The last argument is the primary key's default selection, which the second test reads
        // back with getDefaultSelect.
        WeituoManager.getInstance().save(entry("shanghai", "A001", "600000"), 0, 1);
        WeituoManager.getInstance().save(entry("shenzhen", "B002", "000001"), 0, 1);
        // Releasing and getting a new instance makes the next lookups come from what was written,
        // not from the old instance's memory.
        WeituoManager.release();

        WeituoManager manager = WeituoManager.getInstance();
        assertEquals("600000", manager.getEntry("shanghai", "A001").value);
        assertEquals("000001", manager.getEntry("shenzhen", "B002").value);
        byte[] file = Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "zhang_weituo.dat").toPath());
        // ISO-8859-1 maps each byte to one character, so an ASCII value stored unencrypted would
        // appear as this substring.
        assertFalse(new String(file, StandardCharsets.ISO_8859_1).contains("600000"));

        // Logging in as another account switches the same manager instance to that account's
        // entries. li sees none of zhang's, and li's C003 is gone again once zhang logs back in.
        TestSupport.login("li", "654321");
        assertNull(manager.getEntry("shanghai", "A001"));
        manager.save(entry("shanghai", "C003", "600036"), 0, 1);
        TestSupport.login("zhang", "123456");
        assertEquals("600000", manager.getEntry("shanghai", "A001").value);
        assertNull(manager.getEntry("shanghai", "C003"));
    }

    @Test
    public void defaultSelectionSyncsWithTheServer() throws IOException {
        stub = TestSupport.startStub();
        TestSupport.start(null);
        TestSupport.login("zhang", "123456");
        WeituoManager manager = WeituoManager.getInstance();
        // Saving with a selection before the server data is loaded leaves the save pending until
        // the query reply arrives.
        manager.save(entry("shanghai", "A001", "600000"), 0, 2);
        assertTrue(manager.pending);
        TestSupport.waitFor("the query reply", () -> manager.loaded);
        assertEquals(2, manager.getDefaultSelect("shanghai"));
        TestSupport.waitFor("the save", () -> stub.userData("10001") != null);
        // The stub keeps the account's data as JSON: each primary key maps its secondary keys to
        // values, plus defaultSelect held as a string.
        assertEquals("{\"shanghai\":{\"A001\":\"600000\",\"defaultSelect\":\"2\"}}", stub.userData("10001"));
        // The version reaching "2" shows the manager has taken the save reply.
        TestSupport.waitFor("the save reply", () -> "2".equals(manager.version));

        WeituoManager.release();
        WeituoManager next = WeituoManager.getInstance();
        // A fresh instance queries the server again, and after the reply the earlier selection and
        // entry for shanghai are present.
        next.applySelection(entry("shenzhen", "B002", "000001"), 0, 1);
        TestSupport.waitFor("the query reply", () -> next.loaded);
        assertEquals(2, next.getDefaultSelect("shanghai"));
        assertEquals("600000", next.getEntry("shanghai", "A001").value);
    }

    @Test
    public void errorReplyLeavesTheDataUntouched() throws IOException {
        stub = TestSupport.startStub();
        TestSupport.start(null);
        // This session gets an error reply from the stub, so the manager becomes loaded without
        // adding any data.
        AppConfig.getSession().login("wang", "99999", "1");
        WeituoManager manager = WeituoManager.getInstance();
        manager.applySelection(entry("shanghai", "A001", "600000"), 0, 2);
        TestSupport.waitFor("the query reply", () -> manager.loaded);
        assertTrue(manager.accountData.isEmpty());
        // With no data for the key, getDefaultSelect returns -1.
        assertEquals(-1, manager.getDefaultSelect("shanghai"));
    }

    @Test
    public void entryRules() throws IOException {
        TestSupport.start(null);
        WeituoManager manager = WeituoManager.getInstance();
        // 21 saves go under one primary key. The store keeps at most 20 and drops the oldest, so
        // s0 is gone while s1 through s20 remain.
        for (int i = 0; i < 21; i++) {
            manager.save(entry("k", "s" + i, "v" + i), 0, 0);
        }
        assertNull(manager.getEntry("k", "s0"));
        assertEquals("v1", manager.getEntry("k", "s1").value);
        assertEquals("v20", manager.getEntry("k", "s20").value);
        // An entry with a null primary key is not stored, and a null key on either side of a
        // lookup finds nothing.
        manager.save(entry(null, "s1", "x"), 0, 0);
        assertNull(manager.getEntry(null, "s1"));
        assertNull(manager.getEntry("k", null));

        // With loaded set by hand, applySelection writes locally without waiting for a server
        // reply, storing the selection as the string "3".
        manager.loaded = true;
        manager.applySelection(entry("k", "s1", "v1"), 0, 3);
        LinkedHashMap values = (LinkedHashMap) manager.accountData.get("k");
        assertEquals("3", values.get("defaultSelect"));
        // updateDefaultSelect returns false when the stored value already matches, and true after
        // writing a changed value.
        assertFalse(manager.updateDefaultSelect(entry("k", "s1", "v1")));
        assertTrue(manager.updateDefaultSelect(entry("k", "s1", "changed")));
        assertEquals("changed", values.get("s1"));
        // A blank stored selection also counts as a change, and the update brings the selection
        // back to 3.
        values.put("defaultSelect", "");
        assertTrue(manager.updateDefaultSelect(entry("k", "s1", "changed")));
        assertEquals(3, manager.getDefaultSelect("k"));

        // markInitialized records its flag in the settings preferences under weituo_is_init_sp.
        manager.markInitialized();
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0)
                .getBoolean("weituo_is_init_sp", false));
    }

    @Test
    public void fileOfAnotherFormatVersionIsIgnored() throws IOException {
        TestSupport.start(null);
        // The same single entry is written under format versions 1.0 and 2.0; only 1.0 is read
        // back, and 2.0 leaves the lookup null.
        for (String version : new String[] {"1.0", "2.0"}) {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Field order: version, entry count, then for each entry the primary key, secondary
            // key, enabled, value, a second boolean and the note.
            out.writeUTF(version);
            out.writeInt(1);
            out.writeUTF("k");
            out.writeUTF("s");
            out.writeBoolean(true);
            out.writeUTF("v");
            out.writeBoolean(false);
            out.writeUTF("");
            byte[] data = bytes.toByteArray();
            // The bytes are encrypted in place with PacketEncryptor before writing, and version
            // 1.0 loading shows this is how the manager reads its file.
            new PacketEncryptor("placeholder0".getBytes(StandardCharsets.US_ASCII)).transform(data, 0, data.length, true);
            // With nobody logged in, the file name carries no account prefix, unlike
            // zhang_weituo.dat in the first test.
            try (OutputStream file = AppContext.get().getStorage().openOutput("_weituo.dat")) {
                file.write(data);
            }
            WeituoManager.release();
            WeituoEntry loaded = WeituoManager.getInstance().getEntry("k", "s");
            assertEquals(version.equals("1.0") ? "v" : null, loaded == null ? null : loaded.value);
        }
    }
}
