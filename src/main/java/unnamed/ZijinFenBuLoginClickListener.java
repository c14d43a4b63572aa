/*
 * On click, checks the app's login state against the account TradeCaptialManager holds. A
 * logged-out user gets a login notice, a different account gets an account error notice, and a
 * match refreshes the data.
 */
package unnamed;

import android.view.View;

import com.evtanix.android.component.MyTradeCaptialZijinFenBu;
import com.evtanix.plat.android.JyzqSecurity.R;

/**
 * 点击登录.
 * 
 */
public class ZijinFenBuLoginClickListener implements View.OnClickListener {

    final MyTradeCaptialZijinFenBu owner;

    public ZijinFenBuLoginClickListener(MyTradeCaptialZijinFenBu owner) {
        this.owner = owner;
    }

    @Override public void onClick(View v) {
        AccountInfo accountInfo = AppManager
                .getInstance().getAccountInfo();
        // The accounts are compared only once the user is logged in, and getAccount() must then be
        // non-null because equals is called on it.
        if (!accountInfo.isLoggedIn()) {
            // 显示提示信息
            String text = owner.getResources().getString(R.string.login_weituo);
            String title = owner.getResources().getString(R.string.notice);

            MyTradeCaptialZijinFenBu.showLoginNotice(owner, title, text);
        } else if (!accountInfo.getAccount()
                .equals(TradeCaptialManager
                        .getInstance()
                        .getAccount())) {
            String text = owner.getResources().getString(R.string.login_weituo_account_error);
            String title = owner.getResources().getString(R.string.notice);

            MyTradeCaptialZijinFenBu.showAccountErrorNotice(owner, title, text);
        } else {
            TradeCaptialManager.getInstance().refreshData();
        }
    }
}
