/*
 * Holds a page's code, name, URL parameter and version; the no-argument constructor sets three
 * empty strings and version 0. The version has no setter and is fixed at construction, where the
 * int argument is widened to long.
 */
package unnamed;

public class PageInfo {
    /**
     * Page code; an empty string by default.
     */
    private String code;
    /**
     * 页面名字
     */
    private String name;

    /**
     * 页面URL参数
     */
    private String url;

    /**
     * 页面的版本号
     */
    private long version = 0;

    public PageInfo() {
        this("", "", "", 0);
    }

    public PageInfo(String code, String name, String url, int version) {
        this.code = code;
        this.name = name;
        this.url = url;
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getVersion() {
        return version;
    }
}
