/*
 * Tests the app's links against a local broker stub. It checks that login replies reach only the
 * client that asked, and that the news link authenticates with a stored passport and then sends
 * its frames. It also covers what listeners hear when the stub is down, and the server selector's
 * rotation. The packet deliverer's queue limit and thread stop, and the decoder's handling of
 * short or inconsistent frames, are tested on their own. Tests that need the broker start the stub
 * before `TestSupport.start`, and `stopStub` stops it after each test. App state is reached
 * through `AppContext` and the static flags of `NewsAuthManager`.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import broker.BrokerStub;

import com.evtanix.plat.android.CommunicationService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    /**
     * Set only by tests that need the broker. Tests that run with it down leave it null, so
     * `stopStub` skips them.
     */
    private BrokerStub stub;

    /** A login client that keeps what it is answered. */
    static class Client extends LoginClient {
        /**
         * Newline-separated `key=value` lines, posted as they stand.
         */
        final String credential;
        volatile String result;
        /**
         * Boxed, so that null means no failure has been reported.
         */
        volatile Integer failure;

        Client(String credential) {
            this.credential = credential;
        }

        @Override
        public void onFailed(int status) {
            failure = status;
        }

        @Override
        public void onResult(String content) {
            result = content;
        }

        @Override
        public void request() {
            // Posts the credential with this client's `instanceId`, which lets a reply be matched
            // back to the one client that sent it.
            RequestProxy.postRequest(2054, 1001, instanceId, credential);
        }
    }

    @After
    public void stopStub() {
        if (stub != null) {
            stub.stop();
        }
    }

    static Map<String, String> login(String account, String password) {
        Client client = new Client("account=" + account + "\npassword=" + password);
        client.send();
        // Only `onResult` ends this wait. A reply that goes through `onFailed` leaves `result`
        // null, and the wait never succeeds.
        TestSupport.waitFor("the login reply", () -> client.result != null);
        // Turns the reply lines into a map keyed as the tests read them, such as `ret`, `userid`
        // and `passport`.
        return StringHelper.parseLines(client.result);
    }

    private static NewsCommunicationManager news() {
        return AppContext.get().getNewsManager();
    }

    /**
     * Returns the first stub connection flagged as news, or null while none has connected yet, so
     * callers poll it inside `waitFor`.
     */
    private BrokerStub.Connection newsConnection() {
        for (BrokerStub.Connection connection : stub.connections()) {
            if (connection.news()) {
                return connection;
            }
        }
        return null;
    }

    @Test
    public void loginRepliesReachOnlyTheClientThatAsked() throws IOException {
        stub = TestSupport.startStub();
        TestSupport.start(null);
        Client good = new Client("account=zhang\npassword=123456");
        Client wrong = new Client("account=zhang\npassword=000000");
        // `other` is prepared but never sends. Its `result` and `failure` must stay null, which
        // proves the replies to `good` and `wrong` were not broadcast.
        Client other = new Client("");
        other.onPrepare();
        good.send();
        wrong.send();
        // Both requests go out before any wait, so the two replies can arrive interleaved and must
        // still be told apart.
        TestSupport.waitFor("both replies", () -> good.result != null && wrong.result != null);

        Map<String, String> ok = StringHelper.parseLines(good.result);
        assertEquals("0", ok.get("ret"));
        assertEquals("zhang", ok.get("account"));
        assertEquals("10001", ok.get("userid"));
        // The passport is checked only for carrying a `signlength` field, which is the format that
        // `startWithUnknownPassport` also uses.
        assertTrue(ok.get("passport").contains("signlength"));
        Map<String, String> refused = StringHelper.parseLines(wrong.result);
        assertEquals("3", refused.get("ret"));
        // This is the stub's refusal text for a wrong password, returned with `ret` 3.
        assertEquals("密码错误", refused.get("msg"));
        assertNull(other.result);
        assertNull(other.failure);
    }

    @Test
    public void newsLinkAuthenticatesWithAnIssuedPassportAndSendsItsFrames() throws IOException {
        stub = TestSupport.startStub();
        TestSupport.start(null);
        Map<String, String> ok = login("zhang", "123456");
        // Stores the issued passport, its `qsid` and the account, so that the next start can
        // authenticate the news link with them.
        new PassportStore(RuntimeEnvironment.getApplication()).save(ok.get("passport"), ok.get("qsid"), "zhang");

        // The second start is the one the news link authenticates on, using the saved passport.
        TestSupport.start(null);
        TestSupport.waitFor("authentication", () -> news().isConnected());
        // The stub first sees `hidden` "0" on the news connection. After `setFrameHidden(true)`
        // the same connection reports "1".
        TestSupport.waitFor("the frame-hidden flag", () -> newsConnection() != null && "0".equals(newsConnection().hidden()));
        news().setFrameHidden(true);
        TestSupport.waitFor("hidden=1", () -> "1".equals(newsConnection().hidden()));
    }

    /** Starts the app with a passport the stub never issued, until its refusal is handled. */
    private void startWithUnknownPassport() throws IOException {
        stub = TestSupport.startStub();
        // Saves a passport in the issued format but with a sign the stub never produced, so the
        // stub refuses it.
        new PassportStore(RuntimeEnvironment.getApplication()).save(
                "account=zhang&userid=10001&signdate=20261216000000&sign=forged&signlength=16", "1", "zhang");
        TestSupport.start(null);
        // Waiting for the news connection first keeps the next check from passing before the login
        // has even started.
        TestSupport.waitFor("the news login", () -> newsConnection() != null);
        TestSupport.waitFor("its reply", () -> !NewsAuthManager.sessionReady);
    }

    @Test
    public void unknownPassportLeavesTheNewsLinkUnauthenticated() throws IOException {
        startWithUnknownPassport();
        // 3 is the status the manager holds after the passport is refused.
        assertEquals(3, news().getStatus());
        assertFalse(news().isConnected());
        assertFalse(NewsAuthManager.authenticated);
    }

    @Test
    public void queuedNewsRequestsWaitForAuthenticationThenGoHighestPriorityFirst() throws IOException {
        startWithUnknownPassport();
        news().setFrameHidden(true);
        // Queues frame 100 at priority 1 and frame 200 at priority 5 while the link is still
        // unauthenticated.
        for (int[] frame : new int[][] { {100, 1}, {200, 5} }) {
            PendingRequest request = new PendingRequest();
            request.setFrameId(frame[0]);
            request.setPriority(frame[1]);
            news().pendingRequests.add(request);
        }
        // While the link is not connected, nothing leaves the queue.
        news().sendQueuedRequest();
        assertTrue(newsConnection().newsFrames().isEmpty());

        // Marking the link connected releases the queue. Frame 200, with priority 5, goes before
        // frame 100, with priority 1, and a third frame 9002 follows them.
        news().setConnected(true);
        TestSupport.waitFor("three frames", () -> newsConnection().newsFrames().size() == 3);
        assertEquals(Arrays.asList(200, 100, 9002), newsConnection().newsFrames());
    }

    @Test
    public void withTheStubDownTheListenersHearTheFailureAndTheSelectorMovesOn() {
        // No stub is started here, so every connection attempt fails.
        TestSupport.start(null);
        // The listener is called from another thread while the test reads the list, hence a
        // copy-on-write list.
        List<Integer> statuses = new CopyOnWriteArrayList<Integer>();
        news().addStatusListener(statuses::add);
        // Listeners hear status 4, but `getStatus` settles at 1.
        TestSupport.waitFor("the failure status", () -> statuses.contains(4));
        assertEquals(1, news().getStatus());
        assertFalse(news().isConnected());
        TestSupport.waitFor("the trade link to give up", () -> CommunicationService.getInstance().getConnectionState() == 0);

        // Two `host:port` entries. `getCurrent` walks them in order and gives null once `next` has
        // moved past the last one.
        ServerSelector selector = new ServerSelector("10.0.0.1:1,10.0.0.2:2");
        selector.select(2, 0);
        assertEquals("10.0.0.1", selector.getCurrent().getHost());
        selector.next();
        ServerAddress second = selector.getCurrent();
        assertEquals(2, second.getPort());
        selector.next();
        assertNull(selector.getCurrent());
        // Reporting the second server as a success and then releasing the selector makes that
        // server current again, instead of leaving the cursor at null.
        selector.reportSuccess(second, "10.0.0.2", 2, 0);
        selector.release(2, 0);
        assertEquals(second.getHost(), selector.getCurrent().getHost());
    }

    @Test
    public void delivererDropsFramesPastItsQueueLimit() {
        NewsPackageDeliverer deliverer = new NewsPackageDeliverer(new PacketDecoder());
        // 105 enqueues against a limit of 100, so five of them do not grow the queue.
        for (int i = 0; i < 105; i++) {
            deliverer.enqueue(new byte[] {1, 2, 3}, 1, 2, 0);
        }
        assertEquals(100, deliverer.packetQueue.size());
        // Each entry keeps only the slice given by offset 1 and length 2: {1,2,3} becomes {2,3}.
        assertArrayEquals(new byte[] {2, 3}, (byte[]) deliverer.packetQueue.peek());
    }

    @Test
    public void stoppedDelivererThreadEnds() throws InterruptedException {
        // stop() while the thread waits on the empty queue, then stop() right after start().
        for (boolean stopAtOnce : new boolean[] {false, true}) {
            NewsPackageDeliverer deliverer = new NewsPackageDeliverer(new PacketDecoder());
            // A thread takes its creator's group by default. Starting the deliverer from `starter`
            // therefore puts its delivery thread in `group`, where `enumerate` can find it.
            ThreadGroup group = new ThreadGroup("deliverer");
            Thread starter = new Thread(group, () -> {
                deliverer.start();
                if (stopAtOnce) {
                    deliverer.stop();
                }
            });
            starter.start();
            starter.join();
            Thread[] delivery = new Thread[1];
            // If no delivery thread is left in the group, it has already ended and there is
            // nothing to join.
            if (group.enumerate(delivery) == 0) {
                continue;
            }
            if (!stopAtOnce) {
                // The test stops the deliverer only once its thread is parked on the empty queue,
                // so `stop` has to wake a waiting thread.
                TestSupport.waitFor("the wait", () -> delivery[0].getState() == Thread.State.WAITING);
                deliverer.stop();
            }
            // Allows two seconds for the thread to end; if it is still alive after that, the
            // assertion fails.
            delivery[0].join(2000);
            assertFalse(delivery[0].isAlive());
        }
    }

    /**
     * `bodyLength` is set apart from `body`, so a test can write a header that disagrees with the
     * bytes that follow it.
     */
    private static byte[] frame(int type, int bodyLength, byte[] body) throws IOException {
        PacketHeader header = new PacketHeader();
        // The checksum sits in the high 16 bits, which is why the test reads the frame code back
        // with `>> 16`.
        header.setChecksum(12345 << 16);
        header.setProtocol(type);
        header.setFlags(7);
        header.setBodyLength(bodyLength);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        header.writeHeader(new PacketWriter(bytes));
        bytes.write(body);
        return bytes.toByteArray();
    }

    @Test
    public void decoderBuildsPacketsAndRejectsShortOrBadFrames() throws IOException {
        PacketDecoder decoder = new PacketDecoder();
        byte[] text = "ret=0".getBytes(StandardCharsets.UTF_8);
        // The header takes 28 bytes, so "ret=0" makes a 33-byte frame, read from offset 0.
        Packet packet = decoder.decode(frame(1, text.length, text), 0, 28 + text.length);
        assertEquals(12345, packet.getFrameCode() >> 16);
        assertEquals("ret=0", ((TextResponsePacket) packet).getText());
        assertEquals(7, ((ResponsePacket) packet).getStatusCode());

        // Protocol 2 with an empty body gives a plain `ResponsePacket` with a null body.
        ResponsePacket empty = (ResponsePacket) decoder.decode(frame(2, 0, new byte[0]), 0, 28);
        assertFalse(empty instanceof TextResponsePacket);
        assertNull(empty.getBody());

        // 20 bytes cannot hold a 28-byte header, so the result is null.
        assertNull(decoder.decode(new byte[20], 0, 20));
        // The header claims 10 body bytes but only 5 follow, so the result is null.
        assertNull(decoder.decode(frame(1, 10, text), 0, 28 + text.length));
        // A negative body length is rejected as well.
        assertNull(decoder.decode(frame(1, -1, text), 0, 28 + text.length));
    }
}
