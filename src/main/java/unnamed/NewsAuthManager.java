/*
 * Runs a login handshake for a news connection. When the host reports status 5, a type-2
 * NewsAuthRequest is sent, and its request() calls openSession. openSession reads the stored
 * passport file and sends a framed login buffer through the host. The reply comes back through
 * receiveData to handleSessionReply. The passport store and the authenticated and sessionReady
 * flags are static, so every instance shares them. setHost must run before any path that touches
 * host, and nothing is sent unless a passport is stored.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;

import com.evtanix.plat.android.CommunicationService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;


public class NewsAuthManager implements ReceiveCallback, StatusListener {

	/**
	 * Reassigned by every constructor call, so the most recently constructed manager's store is
	 * the one all instances read.
	 */
	private static PassportStore passportStore;
    protected AccountManager accountManager;
    private NewsCommunicationManager host;
    private Context context;

    protected static boolean authenticated = false;
    protected static boolean sessionReady = false;

    public NewsAuthManager(Context context) {
    	this.context = context;
    	if (accountManager == null) {
            accountManager = new AccountManager(null, context);
        }
        
        passportStore = new PassportStore(context);
    }
    
    private void handleSessionReply(Packet aResponse, NewsAuthRequest aReceiver) {
    	Log.info("NewsAuthManager", "openHqSessionReply");
    	
        ensureConnected();
        
        // Cleared on each reply routed here, so it is only up between sending the login buffer and
        // handling its answer.
        sessionReady = false;
        ResponsePacket response = null;
        String text = null;
        
        // Text replies only go to the request's onMessage. A ResponsePacket with a body marks the
        // host connected and sets authenticated. One without a body changes nothing else.
        if(aResponse instanceof TextResponsePacket){
        	text = ((TextResponsePacket)aResponse).getText();
        	if(aReceiver != null){
        		  aReceiver.onMessage(text);
        	}
        }else if(aResponse instanceof ResponsePacket){
        	response = (ResponsePacket)aResponse;
        	if(response.getBody() != null){
        		host.setConnected(true);
        		authenticated = true;
                Log.info("NewsAuthManager", "News auth success");
  
	            // Refresh failures are caught and printed, so authenticated and the host's
	            // connected state stay set even if refresh throws.
	            try {
	                AppContext.getCurrent().refresh();
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
        	}
        }
    }

	void openSession(boolean forceRefresh) {
		Log.info("NewsAuthManager", "openSession");
		ByteArrayOutputStream output = null;
		PacketWriter dout = null;
		byte[] newsPassport = loadPassport();
		// Nothing is sent when no passport is stored or when a refresh is forced; only the log
		// line below records it.
		if (newsPassport != null && !forceRefresh) {
			String qsid = getStoredValue("qsid");
			String stream;
			try {
				output = new ByteArrayOutputStream();
				dout = new PacketWriter(output);
				// The first pass builds the inner login text. Each key=value line ends in a
				// newline, and every line after the first is preceded by a short written with
				// writeShort.
				dout.writeBytes("Ask=login\n");

				String cver = "C_Version=";
				dout.writeShort(cver.length());
				dout.writeBytes(cver + getClientVersion() + "\n");
				
				String language="C_Language=UTF-8";
				dout.writeShort(language.length());
				dout.writeBytes(language+"\n");
				
				String qsidstring="Qsid=";
				dout.writeShort(qsidstring.length());
				dout.writeBytes(qsidstring + qsid + "\n");

				String passportstr = new String(newsPassport);
				// If the passport text contains signlength, the content is everything before it
				// and the offset is where signdate starts. For example, signdate at 40 and
				// signlength at 60 give offset 40, length field 65 and the first 60 characters.
				// Without signlength, offset and content are empty or zero and the length field is
				// 5.
				int plength = passportstr.indexOf("signlength");
				int poffset = 0;
				if (plength == -1) {
					plength = 0;
				} else {
					poffset = passportstr.indexOf("signdate");
					plength = passportstr.indexOf("signlength");
				}

				PassportBuilder passportBuilder = new PassportBuilder(this);
				passportBuilder.setType('6');
				passportBuilder.setOffset((short) poffset);
				passportBuilder.setLength((short) (plength + 4 + 1));
				passportBuilder.setContent(passportstr.substring(0, plength));

				String passport64 = Base64.encodeToString(
						passportBuilder.toBytes(), Base64.DEFAULT);

				String body1 = "Passport64=" + passport64 + "\n";
				dout.writeShort(passport64.length());
				dout.writeBytes(body1);

				String body3 = "VerifyType=3";
				dout.writeShort(body3.length());
				dout.writeBytes(body3 + "\n");
				
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					dout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The second pass wraps the inner text: a type character, then the charset name and
			// the inner text, the last two each preceded by its length as a short.
			stream = new String(output.toByteArray());
			try {
				output = new ByteArrayOutputStream();
				dout = new PacketWriter(output);
				
				char type=65;
				dout.writeBytes(type+"");
				
				String charset="UTF-8";
				dout.writeShort(charset.length());
				dout.writeBytes(charset);
				
				dout.writeShort(stream.length());
				dout.writeBytes(stream);
				
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					dout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Set just before the buffer leaves through the host; handleSessionReply clears it
			// again.
			sessionReady = true;
			host.sendBuffer(output.toByteArray());
		}else{
			Log.info("NewsAuthManager", "openSession: newsPassport is null");
		}
	}

	private void ensureConnected() {
        CommunicationService service = CommunicationService.getInstance();
        // Passes true when there is no service instance or its connection state is anything but 2.
        AppConfig.requireConnection(service == null || service.getConnectionState() != 2);
    }
    
    private void deletePassportFile() {
        context.deleteFile("passport_news.dat");
    }

    private byte[] loadPassport() {
        return passportStore.readFile("passport_news.dat");
    }
    public String getAccountName() {
        return passportStore.getAccountName();
    }
    /**
     * Unlike getAccountName, returns null instead of dereferencing a missing store.
     */
    public String getStoredValue(String key) {
        if (passportStore != null) {
            return passportStore.getStoredValue(key);
        } else {
            return null;
        }
    }
    
    /**
     * Status 5 (connected) drops authentication and sends a type-2 auth request. receiveData routes
     * its reply back to handleSessionReply.
     */
    @Override
    public void onStatusChanged(int command) {
        switch (command) {
            case 5:
                authenticated = false;
                BaseNewsReceiver req = new NewsAuthRequest(this);
                req.setType(2);
                sendRequest(req);
                break;
            default:
                break;
        }
    }
    
    /**
     * Sets this manager as the callback before request(), so the receiver's reply is delivered to
     * receiveData.
     */
    public void sendRequest(ReceiverBase receiver) {
        receiver.setCallback(this);
        receiver.request();
    }
    
    /**
     * Also subscribes to the host's status changes, which is what starts the handshake on status
     * 5.
     */
    public void setHost(NewsCommunicationManager host) {
        this.host = host;
        host.addStatusListener(this);
    }

    
    public String getClientVersion() {
        return "G037.08.47.1.32";
    }

    /**
     * Removes the stored passport, so later openSession calls send nothing until a new one is
     * written.
     */
    public void clearSession() {
        deletePassportFile();
        host.resetSession();
        host.resetConnection();
    }
    
    @Override
    public void receiveData(Packet aPacket, ReceiverBase aReceiver) {
        // Only type-2 replies from a NewsAuthRequest are handled; everything else is ignored.
        switch (aReceiver.getType()) {
            case 2:
                if (aReceiver instanceof NewsAuthRequest) {
                    handleSessionReply(aPacket, (NewsAuthRequest) aReceiver);
                }
                break;
            default:
                break;
        }
    }
}
