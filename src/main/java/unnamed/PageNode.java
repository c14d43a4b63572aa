/*
 * Holds a page's id, title and cancelable flag, none of which change after construction.
 */
package unnamed;

/**
 * A page's id with how it is shown.
 */
public class PageNode {
    private final int pageId;
    private final String title;
    /**
     * PageManager sets this to true for dialog pages and to false for plain ones.
     */
    private final boolean cancelable;

    public PageNode(int pageId, String title, boolean cancelable) {
        this.pageId = pageId;
        this.title = title;
        this.cancelable = cancelable;
    }

    public int getPageId() {
        return pageId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCancelable() {
        return cancelable;
    }
}
