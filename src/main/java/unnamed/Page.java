package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A shown page: its node and the view inflated from its layout.
 */
public class Page {
    protected PageNode pageNode;
    protected View pageView;

    public Page(PageNode param, ViewGroup p) {
        pageNode = param;
        int layout = PageLayouts.getLayoutResId(param.getPageId());
        if (layout != 0) {
            pageView = LayoutInflater.from(p.getContext()).inflate(layout, p, false);
        }
    }

    public int getPageId() {
        return pageNode.getPageId();
    }

    public View getView() {
        return pageView;
    }

    /** The view's lifecycle, or null for a view that has none. */
    public PageLifecycle getLifecycle() {
        return pageView instanceof PageLifecycle ? (PageLifecycle) pageView : null;
    }

    /** Shows the page again, from any thread. */
    public void refresh() {
        final PageLifecycle lifecycle = getLifecycle();
        if (lifecycle != null) {
            pageView.post(new Runnable() {
                @Override
                public void run() {
                    lifecycle.onForeground();
                }
            });
        }
    }
}
