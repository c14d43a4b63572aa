/*
 * Turns the frame ids of requests into pages and keeps the shown pages as a stack in pages, whose
 * last element is the top. showPage builds a Page or a PageDialog and drives its PageLifecycle in
 * order: lock, onPageFinishInflate, parseRuntimeParam, then onBackground on the page under it,
 * then onActivity and onForeground. Plain pages are views in container, and the page under the top
 * is hidden. A dialog page is shown over the stack and its view is not added to container. back
 * and removePage undo this with onBackground, onRemove and unlock, and show the page under the top
 * again.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.plat.android.JyzqSecurity.R;
import com.evtanix.plat.android.LoginAndRegisterActivity;

import java.util.LinkedList;

/**
 * Keeps the shown pages as a stack in the Activity and turns frame ids into pages.
 */
public class PageManager implements DialogDismissListener {
    /** Frame id to page id. */
    private static final int[][] FRAMES = { {2707, 84}, {2704, 82}, {2250, 129}, {2252, 134} };
    /** The frame whose page shows in a dialog. */
    private static final int DIALOG_FRAME = 2252;
    /** Frames of the login Activity. */
    private static final int[] LOGIN_FRAMES = { 2054, 2602 };

    private final Activity activity;
    private final ViewGroup container;
    /**
     * Last is the top; a dialog page is stacked like any other page.
     */
    private final LinkedList<Page> pages = new LinkedList<Page>();

    public PageManager(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    private static int pageOf(int frameId) {
        // This is a linear search of FRAMES; 2704 gives 82, and an unknown frame gives 0, which
        // sendRequest takes as "no page".
        for (int[] frame : FRAMES) {
            if (frame[0] == frameId) {
                return frame[1];
            }
        }
        return 0;
    }

    /** Shows the page of the request's frame; an unknown frame changes nothing. */
    public void sendRequest(NetRequest request) {
        int frameId = request.getFrameId();
        for (int frame : LOGIN_FRAMES) {
            // A login frame opens LoginAndRegisterActivity instead of pushing a page, and stops
            // there.
            if (frame == frameId) {
                activity.startActivity(new Intent(activity, LoginAndRegisterActivity.class));
                return;
            }
        }
        int pageId = pageOf(frameId);
        if (pageId != 0) {
            RequestParam param = request.getParam();
            // A param aimed at another frame is dropped, and frameId 0 fits any frame. A request
            // for 2707 whose param has frameId 2704 shows page 84 with no param.
            if (param != null && param.frameId != 0 && param.frameId != frameId) {
                param = null;
            }
            // Only frame 2252 opens its page as a dialog.
            showPage(pageId, param, frameId == DIALOG_FRAME);
        }
    }

    public Page showPage(int pageId, RuntimeParam param, boolean dialog) {
        // The top is read before the push, so under is the page that was on top.
        Page under = getCurrent();
        // A dialog page gets the notice string as its title and is cancelable; a plain page has
        // neither.
        Page page = dialog
                ? new PageDialog(new PageNode(pageId, activity.getString(R.string.notice), true), container)
                : new Page(new PageNode(pageId, null, false), container);
        PageLifecycle lifecycle = page.getLifecycle();
        if (lifecycle != null) {
            // Setup runs before the page joins the stack, and parseRuntimeParam runs only when
            // there is a param.
            lifecycle.lock();
            lifecycle.onPageFinishInflate();
            if (param != null) {
                lifecycle.parseRuntimeParam(param);
            }
        }
        // The old top goes to the background before the new page is added and brought to the
        // foreground.
        if (under != null && under.getLifecycle() != null) {
            under.getLifecycle().onBackground();
        }
        pages.add(page);
        if (lifecycle != null) {
            lifecycle.onActivity();
        }
        // A dialog is not put into container, so the page under it stays visible behind it.
        if (page instanceof PageDialog) {
            ((PageDialog) page).setDismissListener(this);
            ((PageDialog) page).getDialog().show();
        } else if (page.getView() != null) {
            // The page under is hidden only when the new page has a view, so a page with no view
            // leaves it showing.
            if (under != null && under.getView() != null) {
                under.getView().setVisibility(View.GONE);
            }
            container.addView(page.getView());
        }
        if (lifecycle != null) {
            lifecycle.onForeground();
        }
        return page;
    }

    public Page getCurrent() {
        return pages.isEmpty() ? null : pages.getLast();
    }

    /** Drops the top page and shows the one under it; false when there is none under it. */
    public boolean back() {
        // The bottom page is never popped; with one or no page, back returns false.
        if (pages.size() < 2) {
            return false;
        }
        Page top = pages.getLast();
        // A showing dialog is only dismissed and stays in pages; a later back pops it once it is
        // no longer showing.
        if (top instanceof PageDialog && ((PageDialog) top).isShowing()) {
            ((PageDialog) top).dismissDialog();
            return true;
        }
        if (top.getLifecycle() != null) {
            top.getLifecycle().onBackground();
        }
        // removePage searches from the top, so it removes top itself even if a lower page has the
        // same id.
        removePage(top.getPageId());
        Page under = getCurrent();
        // under cannot be null here, because the stack had at least two pages.
        if (under.getView() != null) {
            under.getView().setVisibility(View.VISIBLE);
        }
        if (under.getLifecycle() != null) {
            under.getLifecycle().onForeground();
        }
        return true;
    }

    /** Drops the topmost page with that id from the stack. */
    public void removePage(int pageId) {
        // The search runs from the end, so with duplicate ids only the topmost is removed; no
        // match changes nothing.
        for (int i = pages.size() - 1; i >= 0; i--) {
            Page page = pages.get(i);
            if (page.getPageId() == pageId) {
                pages.remove(i);
                if (page.getLifecycle() != null) {
                    page.getLifecycle().onRemove();
                    page.getLifecycle().unlock();
                }
                // A dialog page's view was never added to container, so only plain pages are
                // removed from it.
                if (!(page instanceof PageDialog) && page.getView() != null) {
                    container.removeView(page.getView());
                }
                return;
            }
        }
    }

    /** The dialog page is closing: the page under it is on top again. */
    @Override
    public void onDialogDismiss(int pageId) {
        // This is the index of the page under the top; with one page it is -1, and nothing
        // happens.
        int index = pages.size() - 2;
        // The page below gets onForeground only when the dismissed dialog is the top page.
        if (index >= 0 && pages.getLast().getPageId() == pageId && pages.get(index).getLifecycle() != null) {
            pages.get(index).getLifecycle().onForeground();
        }
    }

    /** Hands the action to the page shown for the frame. */
    public void notifyAction(int frameId, int action) {
        // The action goes as a decimal string, so 3 arrives as "3", to the topmost page with that
        // frame's page id; if no such page is shown, it is dropped.
        int pageId = pageOf(frameId);
        for (int i = pages.size() - 1; i >= 0; i--) {
            Page page = pages.get(i);
            if (page.getPageId() == pageId && page.getLifecycle() != null) {
                page.getLifecycle().OnNotifyProcess(String.valueOf(action));
                return;
            }
        }
    }
}
