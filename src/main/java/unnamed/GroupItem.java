/*
 * Holds one row of NewsGroup's list as plain fields with getters and setters. setTime turns text
 * into a Date. type starts at -1 and level at 0, and neither has a setter, so every item keeps
 * those values.
 */
package unnamed;

import com.evtanix.android.component.NewsGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A news row of NewsGroup. Type -1 is a news item; other types are stocks.
 */
public class GroupItem {
    final NewsGroup owner;
    private String seq;
    private String title;
    private Date time;
    private String source;
    private String code;
    private int page;
    /**
     * -1 marks a news item; with no setter, every GroupItem stays a news item.
     */
    private int type = -1;
    private int level;
    private boolean read;

    public GroupItem(NewsGroup owner) {
        this.owner = owner;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getTime() {
        return time;
    }

    /** Takes "yyyy-MM-dd HH:mm:ss"; other text leaves no time. */
    public void setTime(String time) {
        try {
            // A new formatter is made on each call, so no SimpleDateFormat is shared.
            // parse(String) reads from the start and ignores text after a full match.
            this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        } catch (ParseException e) {
            // A string that does not match clears any earlier time, so a stale value never
            // survives.
            this.time = null;
        }
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
