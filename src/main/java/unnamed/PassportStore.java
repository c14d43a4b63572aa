package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The news passport file and the values stored with it (qsid, account).
 */
public class PassportStore {
    private final Context context;
    private final SharedPreferences values;

    public PassportStore(Context context) {
        this.context = context;
        this.values = context.getSharedPreferences("passport", Context.MODE_PRIVATE);
    }

    /** The file's bytes, or null when it can't be read. */
    public byte[] readFile(String name) {
        try (InputStream in = context.openFileInput(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public String getStoredValue(String key) {
        return values.getString(key, null);
    }

    public String getAccountName() {
        return getStoredValue("account");
    }

    /** Stores the passport the trade login issued, with its qsid and account. */
    public void save(String passport, String qsid, String account) throws IOException {
        try (FileOutputStream out = context.openFileOutput("passport_news.dat", Context.MODE_PRIVATE)) {
            out.write(passport.getBytes("UTF-8"));
        }
        values.edit().putString("qsid", qsid).putString("account", account).commit();
    }
}
