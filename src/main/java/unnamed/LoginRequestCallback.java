/*
 * Login client that shows progress before the login, posts the credential with NewLogin's login
 * ids, and passes the result to the owner's activity.
 */
package unnamed;

import com.evtanix.android.component.NewLogin;

public class LoginRequestCallback extends LoginClient {
    final NewLogin owner;
    private String credential;

    public LoginRequestCallback(NewLogin owner, String credential) {
        super();
        this.owner = owner;
        this.credential = credential;
    }

    @Override public void onPrepare() {
        super.onPrepare();
        NewLogin.showProgress(owner);
        NewLogin.getActivity(owner).prepareLogin();
    }

    @Override public void onFailed(int status) {
        RequestProxy.postRequestWithType(2201, -1, -1, 1, "");
    }

    @Override public void onResult(final String content) {
        // Clearing the typed password is posted to the owner's handler, so it runs later on that
        // handler's thread while the result is handled here.
        owner.handler.post(new LoginClearPassRunnable(this));

        NewLogin.getActivity(owner).handleLoginResult(content);
    }

    @Override public void request() {
        // A null credential sends nothing.
        if (credential != null) {
            RequestProxy.postRequest(NewLogin.LOGIN_FRAMEID, NewLogin.LOGIN_PAGEID, instanceId, credential);
        }
    }

}
