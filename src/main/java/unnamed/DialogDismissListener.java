/*
 * Callback interface whose onDialogDismiss receives one int page id.
 */
package unnamed;

public interface DialogDismissListener {
    void onDialogDismiss(int pageId);
}
