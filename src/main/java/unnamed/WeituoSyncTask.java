/*
 * Runs one request and reply exchange with the server for WeituoManager: request asks for the
 * stored account settings, and sendSave uploads accountData. Each call registers the task with
 * ReceiverRegistry to get a request code, and receive unregisters it before parsing the XML reply.
 * requestType records which call was made, so only query replies set loaded and merge settings
 * into the manager's accountData. Each scheduled run uses a new instance.
 */
package unnamed;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class WeituoSyncTask implements DataRequester {

    /**
     * Module and function ids sent with every request from this task.
     */
    private final int moduleId;
    private final int funcId;
    /**
     * -1 until a call is made, 1 after request, 2 after sendSave.
     */
    private int requestType;
    final WeituoManager manager;

    WeituoSyncTask(WeituoManager manager) {
        this.manager = manager;
        this.moduleId = 2020;
        this.funcId = 1101;
        this.requestType = -1;
    }

    /**
     * The item text is JSON with its quotes restored from &quot;.
     */
    private void parseResponse(InputStream input) {
        if (input != null) {
            InputStreamReader reader = null;

            try {
                XmlPullParser parser = Xml.newPullParser();
                reader = new InputStreamReader(input);
                parser.setInput(reader);
                int eventType = parser.getEventType();
                String content = null;

                // Walks every parser event; a ret tag whose code is not "0" ends parsing without
                // touching accountData.
                for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                    String name = parser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                        case XmlPullParser.START_TAG:
                            if ("ret".equals(name)) {
                                String code = parser.getAttributeValue(null, "code");
                                if (!"0".equals(code)) {
                                    // the server reported an error: stop parsing
                                    return;
                                }
                            } else if ("item".equals(name)) {
                                // version is taken from every item tag, for saves as well as
                                // queries, and the next save sends it back.
                                this.manager.version = parser.getAttributeValue(null, "version");
                                content = parser.nextText();
                                if (content != null && !"".equals(content)) {
                                    content = content.replaceAll("&quot;", "\"");
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        default:
                            break;
                    }
                }

                // Only query replies update accountData. A selection made before loading is then
                // merged and, if it changed anything, uploaded.
                if (this.requestType == 1 && content != null && !"".equals(content)) {
                    this.parseItems(content);
                    if (this.manager.pending && this.manager.updateDefaultSelect(this.manager.pendingEntry)) {
                        this.manager.scheduleSave();
                    }
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Expects an object of accounts to objects of string values, e.g.
     * {"acct":{"k":"v","defaultSelect":"1"}}. Each account's map replaces the one in accountData,
     * and accounts absent from the reply are kept. A JSON error stops the loop but keeps the
     * accounts already stored.
     */
    private void parseItems(String json) {
        try {
            JSONObject root = new JSONObject(json);
            Iterator keys = root.keys();

            while (keys.hasNext()) {
                String account = (String) keys.next();
                JSONObject item = root.getJSONObject(account);
                Iterator itemKeys = item.keys();

                LinkedHashMap values = new LinkedHashMap();
                while (itemKeys.hasNext()) {
                    String key = (String) itemKeys.next();
                    values.put(key, item.getString(key));
                }

                this.manager.accountData.put(account, values);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Inverse of parseItems: each account's map becomes a nested JSON object in target.
     */
    private void fillJson(JSONObject target, LinkedHashMap source) {
        Set keys = source.keySet();
        Iterator iterator = keys.iterator();

        while(iterator.hasNext()) {
            String key = (String)iterator.next();

            try {
                target.put(key, new JSONObject((Map) source.get(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Registering makes this task the receiver for its reply; if register throws
     * QueueFullException the code stays -1.
     */
    private int getRequestCode() {
        int code = -1;

        try {
            code = ReceiverRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }

        return code;
    }

    /**
     * Uploads the whole accountData as URL-encoded JSON along with the last server version. It
     * expects a session, which scheduleSave checked before scheduling this call.
     */
    public void sendSave() {
        this.requestType = 2;
        StringBuilder builder = new StringBuilder();
        String userId = AppConfig.getSession().getUserId();
        if (userId == null) {
            userId = "";
        }

        HashMap params = new HashMap();
        JSONObject json = new JSONObject(params);
        this.fillJson(json, this.manager.accountData);
        String content = null;

        try {
            content = URLEncoder.encode(json.toString().trim(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The request text is three newline-separated lines: the Host line, the Url line carrying
        // the query string, and the flag line.
        builder.append("Host=udata").append("\n").append("Url=reqtype=cc_save_zxgth&userid=").append(userId.trim()).append("&content=").append(content).append("&ver=").append(this.manager.version).append("&type=").append("mobile,custom,zjzh").append("&encoding=").append("utf-8").append("\n").append("flag=").append("post");
        String requestText = builder.toString();
        AppConfig.sendRequest(this.moduleId, this.funcId, this.getRequestCode(),
                requestText, true, true);
    }

    @Override
    public void receive(Packet packet) {
        // Unregisters first so the request code is freed whatever the reply is; only a
        // ResponsePacket of type 4 is parsed.
        ReceiverRegistry.unregister(this);
        if (packet instanceof ResponsePacket) {
            ResponsePacket response;
            if ((response = (ResponsePacket)packet).getType() == 4) {
                if (this.requestType == 1) {
                    // Set before parsing, so updateDefaultSelect already sees loaded data during
                    // the pending merge inside parseResponse.
                    this.manager.loaded = true;
                }

                this.parseResponse(new ByteArrayInputStream(response.getData()));
            }
        }

    }

    @Override
    public void request() {
        this.requestType = 1;
        StringBuilder builder = new StringBuilder();
        // Sends nothing without a session; a null user id is sent as an empty one.
        if (AppConfig.getSession() != null) {
            String userId = AppConfig.getSession().getUserId();
            if (userId == null) {
                userId = "";
            }

            builder.append("Host=udata").append("\n").append("Url=reqtype=cc_query_zxgth&userid=").append(userId.trim()).append("&type=").append("mobile,custom,zjzh").append("&encoding=").append("utf-8").append("\n").append("flag=").append("post");
            String requestText = builder.toString();
            AppConfig.sendRequest(this.moduleId, this.funcId, this.getRequestCode(),
                    requestText, true, true);
        }
    }
}
