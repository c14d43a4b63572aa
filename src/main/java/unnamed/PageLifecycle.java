/*
 * Callbacks a page receives over its life: runtime parameters, lock and unlock of references,
 * display, finished inflation, reaching and leaving the top of a stack, removal, and notification
 * events that return an int.
 */
package unnamed;

public interface PageLifecycle {
    /**
     * 解析界面运行时相关参数
     */
    public void parseRuntimeParam(RuntimeParam runtime);

    /**
     * 增加一个引用
     */
    public void lock();

    /**
     * 取消一个引用
     */
    public void unlock();

    /**
     * 页面即将显示
     */
    public void onActivity();

    /**
     * 页面加载布局文件完毕后的处理
     */
    public void onPageFinishInflate();

    /**
     * 页面处于栈的最上层
     */
    public void onForeground();

    /**
     * 页面即将离开栈顶
     */
    public void onBackground();

    /**
     * 移除前的清理工作
     */
    public void onRemove();

    /**
     * 处理通知事件
     */
    public int OnNotifyProcess(String event);
}
