/*
 * Runnable for the manager's scheduler that uploads the account settings through a new
 * WeituoSyncTask.
 */
package unnamed;

class SaveTask implements Runnable {

    final WeituoManager manager;

    SaveTask(WeituoManager manager) {
        this.manager = manager; }

    @Override
    public void run() {
        (new WeituoSyncTask(this.manager)).sendSave();
    }
}
