/*
 * Manages one TCP session to a news server: picks a server through the ServerSelector, opens a
 * TcpSession, queues outgoing requests, frames and optionally encrypts them, and passes received
 * bytes to a NewsPackageDeliverer. Connection progress runs through NetworkCallback objects set on
 * NetworkInfo; start, request and reconnect install callbacks whose success leads, directly or
 * through reconnect, to connectTo. Session and network events arrive through onConnectionEvent,
 * onStatusEvent and onNetworkConnected, which move the status kept in statusFlags and report codes
 * to StatusListeners through notifyStatus. Queued requests go out one at a time, highest priority
 * first, once connectedToServer is set and again after each send completes. init must run before
 * start, reconnect or resetConnection, which use the selector and network info it stores.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NewsCommunicationManager
  implements NetworkEventListener, SessionEventListener
{
  private ServerSelector serverSelector;
  private NetworkConfig networkConfig;
  private BaseSession session;
  private PacketEncryptor encryptor;
  // status in bits 0-3, attempt count in bits 4-11, routing flag in bits 12-15
  private int statusFlags;
  /**
   * Created by the first addStatusListener; while it is null, notifyStatus only records the code.
   */
  private List statusListeners;
  private SendResultListener sendResultListener;
  private NetworkInfo networkInfo;
  private NewsPackageDeliverer deliverer;
  private ServerAddress currentServer;
  /**
   * Cleared when sendQueuedRequest schedules the ten-second check and set again when
   * ConnectTimeoutTask runs, so only one check is pending at a time.
   */
  boolean canScheduleCheck = true;
  /**
   * flushPending replaces the contents of pendingRequests with these, then empties this list.
   */
  protected Vector stagingRequests = new Vector();
  ScheduledExecutorService timeoutExecutor = null;
  /**
   * Incremented before each frame is built, so the first frame carries 1; the same value is stored
   * on the request and passed to the send result listener.
   */
  protected int sequence = 0;
  private int currentNetType = 0;
  private int lastNetType = 0;
  /**
   * Last code given to notifyStatus, -1 before the first one; each new listener receives it right
   * away.
   */
  private int lastStatus = -1;
  /**
   * Only setConnected(true) sets it; sendQueuedRequest sends nothing while it is false, and
   * closeSession and connection event 6 clear it.
   */
  protected boolean connectedToServer = false;
  private int trackedIndex = -1;
  protected int sessionId = 0;
  /**
   * Holds the 20 most recently sent requests; checkInRequest drops the oldest to make room.
   */
  private Vector checkedInRequests = new Vector(20);
  protected Vector pendingRequests = new Vector();
  private Vector trackedRequests = new Vector();
  /**
   * Counts reconnect calls that found no current server.
   */
  private int selectFailCount;

  public NewsCommunicationManager()
  {
    // Starts at status 1, the disconnected state that connectTo requires, with the routing flag
    // false until connection event 4.
    setStatus(1);
    setRoutingFlag(false);
    this.selectFailCount = 0;
  }

  /**
   * Builds a PendingRequest, queues it and either sends right away or arranges a connection;
   * bodyOffset and pageId only appear in the log.
   */
  private void request(int frameId, int subType, String url, byte[] body, int bodyOffset, int bodyLength, int typeId, int pageId, boolean noResponse, int priority, boolean autoRequest)
  {
    Log.debug("NewsCommunicationManager", "request frameid=" + frameId + " pageid" + pageId);
    if (url != null)
      Log.debug("NewsCommunicationManager", url);
    PendingRequest pendingRequest = new PendingRequest();
    pendingRequest.setFrameId(frameId);
    pendingRequest.setFlags(65280);
    pendingRequest.setSubType(subType);
    pendingRequest.setTypeId(typeId);
    pendingRequest.setNeedResponse(!noResponse);
    pendingRequest.setPriority(priority);
    if ((url != null) && (url.length() > 0))
      pendingRequest.setUrl(url);
    if ((body != null) && (bodyLength > 0))
      pendingRequest.setBody(body);
    Log.info("NewsCommunicationManager", "request() synchronized (m_Array_Request)");
    synchronized (this.pendingRequests)
    {
      // While not connected, older queued requests are dropped, so only the newest one waits for
      // the connection.
      if (!isConnected())
        this.pendingRequests.removeAllElements();
      // A queue of more than 20 is emptied before the add, so no more than 21 requests can wait.
      if (this.pendingRequests.size() > 20)
        this.pendingRequests.removeAllElements();
      Log.info("NewsCommunicationManager", "request() add(pReq)");
      this.pendingRequests.add(pendingRequest);
    }
    Log.info("NewsCommunicationManager", "request() before checkSessionIsExist(nAddrTpye)");
    // A user request with no live session installs ConnectRetryCallback, which restarts the
    // connection; an automatic request just waits in the queue.
    if (isSessionActive())
      sendQueuedRequest();
    else
    if (!autoRequest)
    {
      Log.info("NewsCommunicationManager", "request is not send!!! reason: session is null, now try to connect");
      setNetworkCallback(new ConnectRetryCallback(this));
    }
    else
    {
      Log.info("NewsCommunicationManager", "auto reuqest, seesion is null, no need to reconnect");
    }
  }

  /**
   * Builds the 18-byte request header plus an optional T_URL field, records the request, and sends
   * the frame through sendBuffer.
   */
  private void sendRequest(PendingRequest pendingRequest)
  {
    Log.info("NewsCommunicationManager", "sendRequest() with RequestInfo");
    if ((pendingRequest == null) || (this.session == null))
    {
      Log.info("NewsCommunicationManager", "sendRequest Fail!!! reason: requestInfo is null, this is impossible! or session is null, maybe network just off!");
    }
    else
    {
      String urlParam = null;
      String url = pendingRequest.getUrl();
      RequestHeader header = new RequestHeader();
      // The frame id goes in the upper 16 bits of the token, e.g. frame id 9002 gives 9002 << 16.
      header.setToken(pendingRequest.getFrameId() << 16);
      header.setFrameType(23);
      header.setRequestCode(256);
      header.setExtraFlags(0);
      this.sequence += 1;
      byte[] buf = null;
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      PacketWriter packetWriter = new PacketWriter(outputStream);
      header.writeTo(packetWriter, this.sequence);
      try
      {
        if ((url != null) && (url.length() > 0))
        {
          urlParam = "T_URL=" + url;
          // The length prefix is the string length; for url "a/b" the field is "T_URL=a/b", so 9
          // is written first.
          packetWriter.writeInt(urlParam.length());
          packetWriter.writeBytes(urlParam);
        }
        buf = outputStream.toByteArray();
      }
      catch (IOException e)
      {
        Log.info("NewsCommunicationManager", e.getLocalizedMessage());
      }
      finally
      {
        try
        {
          packetWriter.close();
        }
        catch (IOException closeException)
        {
        }
      }
      pendingRequest.setSequence(this.sequence);
      // The request is recorded and reported to the listener before its bytes go out.
      checkInRequest(pendingRequest);
      if ((pendingRequest.isNeedResponse()) && (this.sendResultListener != null))
        this.sendResultListener.onSent(this.sequence, pendingRequest.getSubType());
      sendBuffer(buf);
    }
  }

  /**
   * Creates a new TcpSession, registers this manager for both its network and session events, and
   * starts connecting.
   */
  private void openSession(String host, int port, int apnType)
  {
    this.session = new TcpSession();
    this.session.setNetworkListener(this);
    this.session.setSessionListener(this);
    this.session.setHost(host);
    this.session.setPort(port);
    this.session.setApnType(apnType);
    // The net-change flag is set only for APN type 4, and only after updateNetType has recorded a
    // different type.
    this.session.setNetChanged(this.lastNetType != this.currentNetType && apnType == 4);
    this.session.connect();
  }

  /**
   * Output layout: the rewritten header, then the ciphertext; in the body-only case, seq plain
   * bytes sit between them. The plain text is three shorts (timestamp, sessionId, low 16 bits of
   * checksum) followed by the payload, padded to 8 bytes.
   */
  private byte[] encryptPacket(byte[] data, PacketHeader header)
  {
    boolean bodyOnly = false;
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    PacketWriter writer = new PacketWriter(outputStream);
    try
    {
      writer.writeShort(header.getTimestamp());
      writer.writeShort(this.sessionId);
      writer.writeShort(header.getChecksum() & 0xFFFF);
      int flags = header.getFlags();
      int seq = header.getSequence();
      // The header's flags and sequence fields serve as byte counts into data here.
      if ((flags > 0) && (seq > 0) && (header.getBodyLength() == 2602))
        bodyOnly = true;
      if (bodyOnly)
        writer.write(data, header.getHeaderSize() + seq, flags);
      else
      if (seq + flags > 0)
        writer.write(data, header.getHeaderSize(), flags + seq);
      // pad the plain text to a multiple of 8 bytes
      int remainder = writer.getLength() % 8;
      // For example, 6 header bytes plus a 13-byte payload give 19; the remainder is 3, so 5 zeros
      // are added to reach 24.
      if (remainder > 0)
        for (int padIndex = remainder; padIndex < 8; padIndex++)
          writer.write(0);
      byte[] buf = outputStream.toByteArray();
      // Encrypts the buffer in place, so buf now holds ciphertext of the same length.
      this.encryptor.encrypt(buf, 0, buf.length, true);
      // The stream is emptied so the updated header can be written ahead of the ciphertext.
      outputStream.reset();
      if (bodyOnly)
      {
        // The top bits of the checksum mark the mode, and flags now carries the ciphertext length;
        // the other mode subtracts seq from it.
        header.setChecksum(0x50000000 | header.getChecksum());
        header.setFlags(buf.length);
      }
      else
      {
        header.setChecksum(0x10000000 | header.getChecksum());
        header.setFlags(buf.length - seq);
      }
      header.writeHeader(writer);
      if (bodyOnly)
        writer.write(data, header.getHeaderSize(), seq);
      writer.write(buf, 0, buf.length);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        writer.close();
      }
      catch (IOException closeException)
      {
        closeException.printStackTrace();
      }
    }
    return outputStream.toByteArray();
  }

  /**
   * Keeps a list of recent sends of at most 20 entries; entry 0 is the oldest.
   */
  private void checkInRequest(PendingRequest pendingRequest)
  {
    if (this.checkedInRequests != null)
    {
      if (this.checkedInRequests.size() >= 20)
      {
        Log.info("NewsCommunicationManager", "requestInfoCheckIn:remove");
        this.checkedInRequests.remove(0);
      }
      this.checkedInRequests.add(pendingRequest);
    }
  }

  /**
   * Returns the input unchanged if the header does not parse, if canUseNetType rejects its body
   * length, or if no encryptor is set.
   */
  private byte[] encrypt(byte[] data)
  {
    PacketHeader header = PacketHeader.parse(data, 0, data.length);
    if (header == null)
    {
      Log.warn("NewsCommunicationManager", "encrypt::illegimate buf");
    }
    else
    {
      Log.logFrame(header.getBodyLength(), -1, header.getProtocolCode(), 6, "FRAME_REQUEST");
      if (!canUseNetType(header.getBodyLength()))
        Log.warn("NewsCommunicationManager", "need't encrypt " + header.getBodyLength());
      else if (this.encryptor != null)
        data = encryptPacket(data, header);
    }
    return data;
  }

  /**
   * Clears bits 12-15, then sets 0x1000 for true or 0x2000 for false; the status and attempt bits
   * stay as they were.
   */
  private void setRoutingFlag(boolean flag)
  {
    this.statusFlags = (this.statusFlags & 0xFFFF0FFF | (flag ? 4096 : 8192));
  }

  private void updateNetType(int netType)
  {
    this.lastNetType = this.currentNetType;
    this.currentNetType = netType;
  }

  private void setStatus(int status)
  {
    // Replaces only the low 4 bits, so status must be 0..15.
    this.statusFlags = (0xFFFFFFF0 & this.statusFlags | status);
  }

  /**
   * Records the code as lastStatus and calls listeners in the order they were added, on the
   * caller's thread.
   */
  final void notifyStatus(int stateFlag)
  {
    this.lastStatus = stateFlag;
    if (this.statusListeners != null)
    {
      Iterator iterator = this.statusListeners.iterator();
      while (iterator.hasNext())
      {
        StatusListener statusListener = (StatusListener)iterator.next();
        statusListener.onStatusChanged(stateFlag);
      }
    }
  }

  private void clearPending()
  {
    if (this.pendingRequests != null)
      this.pendingRequests.removeAllElements();
  }

  /**
   * Needs a session object and any status other than 1; a session that is still connecting counts
   * as active.
   */
  private boolean isSessionActive()
  {
    return (this.session != null) && (getStatus() != 1);
  }

  /**
   * Stops at 255, the 8-bit maximum; e.g. flags 0x1032 (count 3) become 0x1042.
   */
  private void incrementAttempts()
  {
    int attempts = getAttemptCount();
    if (attempts != 255)
    {
      attempts++;
      this.statusFlags = (attempts << 4 | this.statusFlags & 0xFFFFF00F);
    }
  }

  /**
   * Pending becomes an exact copy of staging: setSize makes it the size Collections.copy requires,
   * and any older entries are overwritten or cut off.
   */
  private void flushStagingQueue()
  {
    synchronized (this.pendingRequests)
    {
      if (this.pendingRequests.size() > 20)
        this.pendingRequests.removeAllElements();
      this.pendingRequests.setSize(this.stagingRequests.size());
      Collections.copy(this.pendingRequests, this.stagingRequests);
      this.stagingRequests.clear();
    }
  }

  /**
   * Selects a server for the current net type, reports code 8, and connects once the network
   * callback succeeds.
   */
  public void start()
  {
    this.serverSelector.select(this.currentNetType, this.networkInfo.getNetworkId());
    ServerAddress server = this.serverSelector.getCurrent();
    notifyStatus(8);
    setNetworkCallback(new ConnectStartCallback(this, server));
  }

  public void init(ServerSelector serverSelector, NetworkInfo networkInfo)
  {
    this.serverSelector = serverSelector;
    this.networkConfig = NetworkConfig.getInstance();
    this.currentNetType = networkInfo.getNetType();
    this.networkInfo = networkInfo;
  }

  /**
   * Opens a session to the address and moves the selector on; a null address does nothing.
   */
  public void connectTo(ServerAddress serverAddress)
  {
    if (serverAddress != null)
    {
      Log.warn("NewsCommunicationManager", "before connect to address=" + serverAddress.getHost() + " port=" + serverAddress.getPort());
      synchronized (this)
      {
        // The check and the change to status 2 happen under one lock, so of two concurrent callers
        // only one opens a session.
        if (getStatus() != 1)
          return;
        setStatus(2);
        incrementAttempts();
      }
      this.currentServer = serverAddress;
      Log.warn("NewsCommunicationManager", "connect to address=" + serverAddress.getHost() + " port=" + serverAddress.getPort());
      openSession(serverAddress.getHost(), serverAddress.getPort(), serverAddress.getNetType());
      // Moves the selector on, so a later reconnect tries the next server.
      this.serverSelector.next();
    }
  }

  public void setSendResultListener(SendResultListener listener)
  {
    this.sendResultListener = listener;
  }

  /**
   * Null and duplicate listeners are ignored; a new listener gets lastStatus at once, which is -1
   * if nothing has been reported yet.
   */
  public void addStatusListener(StatusListener statusListener)
  {
    if (statusListener != null)
    {
      if (this.statusListeners == null)
        this.statusListeners = new ArrayList();
      if (!this.statusListeners.contains(statusListener))
      {
        this.statusListeners.add(statusListener);
        Log.warn("NewsCommunicationManager", "registerStatusChangeListener and notify last status:" + this.lastStatus);
        statusListener.onStatusChanged(this.lastStatus);
      }
    }
  }

  public void setDeliverer(NewsPackageDeliverer deliverer)
  {
    this.deliverer = deliverer;
  }

  /**
   * Does nothing before init has set networkInfo.
   */
  public void setNetworkCallback(NetworkCallback callback)
  {
    if (this.networkInfo != null)
      this.networkInfo.setCallback(callback);
  }

  /**
   * Sends frame 9002 as an automatic request that needs no response, unless preference
   * request_9002 equals 10000.
   */
  public void setFrameHidden(boolean hidden)
  {
    String frame = hidden ? "[frame]\r\nid=9002\r\nhidden=1\r\n" : "[frame]\r\nid=9002\r\nhidden=0\r\n";
    PreferenceStore preferences = AppConfig.getPreferences();
    if ((preferences == null) || (preferences.getInt("request_9002", 0) != 10000))
      request(9002, 65536, frame, null, 0, 0, 4, 65280, true, 0, true);
  }

  public void sendBuffer(byte[] buffer)
  {
    Log.info("NewsCommunicationManager", "sendBuffer() with buffer");
    // Read once, so a close on another thread can't null it between the check and the send.
    BaseSession session = this.session;
    if (session == null)
    {
      Log.info("NewsCommunicationManager", "sendBuffer Fail!!! reason: session is null, maybe network just off!");
    }
    else
    {
      // Holding the session lock keeps one buffer's encryption and send together, so frames sent
      // through the same session don't interleave.
      synchronized (session)
      {
        buffer = encrypt(buffer);
        session.send(buffer);
      }
    }
  }

  /**
   * Dropped once shutdown has cleared the deliverer.
   */
  @Override
  public void onData(byte[] data, int offset, int length, int flags)
  {
    if (this.deliverer != null)
      this.deliverer.enqueue(data, offset, length, flags);
  }

  /**
   * False when no checker is available, so encrypt then leaves frames as they are.
   */
  public boolean canUseNetType(int frameType)
  {
    NetworkTypeChecker checker = AppContext.getInstance().getNetworkTypeChecker();
    return checker != null ? checker.isNetTypeAvailable(frameType) : false;
  }

  /**
   * Installs ConnectNextCallback for the selector's current server; if there is none, it reports
   * why and the callback later passes null to connectTo, which does nothing.
   */
  public void reconnect()
  {
    AppConfig.logEvent(1, -1);
    ServerAddress next = this.serverSelector.getCurrent();
    if (next == null)
    {
      this.selectFailCount += 1;
      // The equality test logs event 9 only on the third failure, not after it.
      if (this.selectFailCount == 3)
        AppConfig.logEvent(9, -1);
      Log.warn("NewsCommunicationManager", "getNetworkConnectionStatus=" + this.networkInfo.getConnectionStatus());
      switch (this.networkInfo.getConnectionStatus())
      {
      case 0:
        Log.warn("NewsCommunicationManager", "currentConnectNetworkType=" + this.currentNetType);
        boolean notifyUnavailable = true;
        // On net type 2 with APN type 2, 4, 6 or 8, code 10 replaces code 4.
        if (this.currentNetType == 2)
        {
          int apnType = this.networkInfo.getApnType();
          Log.warn("NewsCommunicationManager", "apnType=" + apnType);
          switch (apnType)
          {
          case 2:
          case 4:
          case 6:
          case 8:
            notifyUnavailable = false;
            notifyStatus(10);
          }
        }
        if (notifyUnavailable)
          notifyStatus(4);
        break;
      case 2:
      case 3:
      default:
        // Connection statuses other than 0 all report code 12.
        notifyStatus(12);
      }
    }
    setNetworkCallback(new ConnectNextCallback(this, next));
  }

  /**
   * Drops queued requests and closes the session before reporting code 1.
   */
  public void handleDisconnect(int reason)
  {
    resetSession();
    notifyStatus(1);
  }

  /**
   * Events 9 and 10 close the session and report codes 7 and 6; event 11 sends the next queued
   * request.
   */
  @Override
  public void onStatusEvent(int id, int event)
  {
    switch (event)
    {
    case 9:
      closeSession();
      notifyStatus(7);
      break;
    case 10:
      closeSession();
      notifyStatus(6);
      break;
    case 11:
      Log.warn("NewsCommunicationManager", "DATA_STATUS_SENT_SUCCESSFUL");
      sendQueuedRequest();
      break;
    default:
      break;
    }
  }

  public void removeStatusListener(StatusListener statusListener)
  {
    if (this.statusListeners != null)
      this.statusListeners.remove(statusListener);
  }

  /**
   * Setting it to false only clears the flag.
   */
  public void setConnected(boolean connected)
  {
    this.connectedToServer = connected;
    // Requests queued until now go out, one per send.
    if (connected)
      sendQueuedRequest();
  }

  /**
   * Must run after init, since it releases the server for the current net type and network id
   * before reconnecting.
   */
  public void resetConnection()
  {
    this.serverSelector.release(this.currentNetType, this.networkInfo.getNetworkId());
    closeSession();
    notifyStatus(8);
    reconnect();
  }

  /**
   * Restarts the connection from status 1 or 4, and from status 3 when the net type changes or
   * none is known yet; status 2 is left alone.
   */
  public void onNetworkConnected(int netType)
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("NewsCommunicationManager").append("'s onNetworkConnected: connectionStatus=").append(getStatus()).append("\ncurrNT=").append(this.currentNetType).append(", netType=").append(netType).append("\nonNetworkConnected isConnected =");
    boolean needReset = false;
    switch (getStatus())
    {
    case 1:
      buffer.append("disconnect");
      needReset = true;
      break;
    case 2:
      buffer.append("connecting");
      break;
    case 3:
      buffer.append("connected");
      if ((this.currentNetType != 0) && (netType == this.currentNetType))
        break;
      resetSession();
      needReset = true;
      break;
    case 4:
      buffer.append("disconnecting");
      needReset = true;
      break;
    default:
      buffer.append("unknown");
    }
    // The new net type is recorded before resetConnection, so reconnect and openSession see the
    // change.
    updateNetType(netType);
    if (needReset)
      resetConnection();
    buffer.append("\nafter currNT=").append(this.currentNetType).append(",lastNT=").append(this.lastNetType);
    Log.warn("ConnectionChangeReceiver", buffer.toString());
  }

  /**
   * Event 4 marks the session connected and reports success to the selector; events 6 and 8 drop
   * to status 1; events 7 and 9 close and reconnect.
   */
  @Override
  public void onConnectionEvent(int id, int event)
  {
      switch (event)
      {
        case 4:
          // The routing flag must be set here for sendQueuedRequest to schedule the ten-second
          // check.
          setRoutingFlag(true);
          setStatus(3);
          notifyStatus(5);
          if (this.serverSelector != null)
              this.serverSelector.reportSuccess(this.currentServer, getHost(), this.currentNetType, this.networkInfo.getNetworkId());
          break;
        case 6:
            this.connectedToServer = false;
            setStatus(1);
            break;
        case 7:
            closeSession();
            reconnect();
            break;
        case 8:
            setStatus(1);
            break;
        case 9:
            AppConfig.logEvent(7, -1);
            closeSession();
            reconnect();
            break;
        default:
            break;
      }
    }

  public void clearRequests()
  {
    this.trackedRequests.clear();
    this.trackedIndex = -1;
  }

  /**
   * Sends the highest-priority queued request, if any, and may first schedule ConnectTimeoutTask.
   */
  public void sendQueuedRequest()
  {
    PendingRequest pendingRequest = null;
    Log.info("NewsCommunicationManager", "sendReqeustInBuffer：m_bConnectToServer=" + this.connectedToServer + ",connStatus=" + getStatus());
    // connected without a server response yet: report success once 10 seconds have passed
    if ((!this.connectedToServer) && (this.canScheduleCheck) && (isRoutingFlag()) && (getStatus() == 3))
    {
      this.canScheduleCheck = false;
      this.timeoutExecutor = Executors.newScheduledThreadPool(1);
      this.timeoutExecutor.schedule(new ConnectTimeoutTask(this), 10L, TimeUnit.SECONDS);
    }
    synchronized (this.pendingRequests)
    {
      int count = this.pendingRequests.size();
      // Requests stay queued until setConnected(true).
      if ((!this.connectedToServer) || (count == 0))
      {
        Log.info("NewsCommunicationManager", "queryRequestAndSend Fail!!! reason: count ==" + count + ",m_bConnectToServer=" + this.connectedToServer);
        return;
      }
      Log.info("NewsCommunicationManager", "queryRequestAndSend() before synchronized (m_Array_Request)");
      int selected = 0;
      // pick the request with the highest priority, the earliest one on ties
      for (int index = 0; index < count; index++)
      {
        // For example, priorities 0, 2, 2 select index 1.
        PendingRequest element = (PendingRequest)this.pendingRequests.elementAt(index);
        if (element != null)
        {
          if (pendingRequest == null)
            selected = index;
          else if (element.getPriority() > pendingRequest.getPriority())
            selected = index;
          else
            element = pendingRequest;
        }
        else
          element = pendingRequest;
        pendingRequest = element;
      }
      // The chosen request is removed under the lock, but sent after the lock is released.
      if ((selected >= 0) && (selected < count))
        this.pendingRequests.removeElementAt(selected);
      Log.info("NewsCommunicationManager", "queryRequestAndSend() after synchronized (m_Array_Request)");
    }
    if (pendingRequest == null){
        Log.info("NewsCommunicationManager", "queryRequestAndSend Fail!!! reason: pSendReq == null");
    }
    else
        sendRequest(pendingRequest);
  }

  public boolean isConnected()
  {
    return this.connectedToServer;
  }

  public void resetSession()
  {
    clearPending();
    closeSession();
  }

  /**
   * After this, onData drops incoming data, since the deliverer is cleared.
   */
  public void shutdown()
  {
    resetSession();
    if (this.deliverer != null)
    {
      this.deliverer.stop();
      this.deliverer = null;
    }
  }

  /**
   * Closes and drops the session and clears connectedToServer, leaving status 1 so connectTo can
   * run again.
   */
  public void closeSession()
  {
    synchronized (this)
    {
      // Status 4 marks a close in progress; a call that finds it does nothing.
      if (getStatus() != 4)
      {
        setStatus(4);
        this.connectedToServer = false;
        if (this.session != null)
        {
          if (this.session.state != 6)
            this.session.close();
          this.session = null;
        }
        if (getStatus() != 1)
          setStatus(1);
      }
    }
  }

  public int getNetworkId()
  {
    return this.networkInfo.getNetworkId();
  }

  public int getApnType()
  {
    return this.networkInfo.getApnType();
  }

  public int getCurrentNetType()
  {
    return this.currentNetType;
  }

  public String getHost()
  {
    BaseSession session = this.session;
    return session != null ? session.getHost() : null;
  }

  public String getServerAddress()
  {
    BaseSession session = this.session;
    return session != null ? session.getAddress() : null;
  }

  public int getPort()
  {
    BaseSession session = this.session;
    return session != null ? session.getPort() : 0;
  }

  /**
   * Low 4 bits; e.g. flags 0x1053 give status 3.
   */
  public int getStatus()
  {
    return 0xF & this.statusFlags;
  }

  /**
   * Bits 4-11; e.g. 0x1053 gives 5.
   */
  public int getAttemptCount()
  {
    return (0xFF0 & this.statusFlags) >> 4;
  }

  public boolean isRoutingFlag()
  {
    // True only after setRoutingFlag(true); the value 0x2000 from false, and a zero field, both
    // read as false.
    return (this.statusFlags & 0xF000) == 4096;
  }

  public void flushPending()
  {
    flushStagingQueue();
  }

  public void clearSendResultListener()
  {
    this.sendResultListener = null;
  }
}
