package unnamed;

import com.evtanix.plat.android.JyzqSecurity.R;

/**
 * Attribute sets the news views read: the url reference and status text, and the column type.
 */
public final class StyleableIds {
    public static final int[] ATTRS_NEWS_BASE = R.styleable.NewsBase;
    public static final int[] ATTRS_NEWS_LIST = R.styleable.NewsList;

    private StyleableIds() {
    }
}
