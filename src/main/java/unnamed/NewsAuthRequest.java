/*
 * A request whose request() opens the owner's session. forceRefresh is private and never changed
 * here, so it always passes false.
 */
package unnamed;

public class NewsAuthRequest extends BaseNewsReceiver {
	private boolean forceRefresh = false;
	final NewsAuthManager owner;
	public NewsAuthRequest(NewsAuthManager newsAuthManager) {
		owner = newsAuthManager;
	}
	
	@Override
	public void request() {
		owner.openSession(forceRefresh);
	}
	
	
}
