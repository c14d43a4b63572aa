/*
 * Carries what the news page shows: titles, codes and times of a column, with an index, a title, a
 * type and a flag.
 */
package unnamed;

import java.util.List;

/**
 * What the news page shows: the column's titles, codes and times and the chosen index.
 */
public class NewsPageParam {
    private int index;
    /**
     * titles, codes and times are raw Lists, so their element types are not checked at compile
     * time, and a caller must cast what it reads.
     */
    private List titles;
    private List codes;
    private List times;
    private String title;
    private String type;
    private boolean flag;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List getTitles() {
        return titles;
    }

    public void setTitles(List titles) {
        this.titles = titles;
    }

    public List getCodes() {
        return codes;
    }

    public void setCodes(List codes) {
        this.codes = codes;
    }

    public void setTimes(List times) {
        this.times = times;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
