/*
 * Runnable for the manager's scheduler that starts a fresh settings query through a new
 * WeituoSyncTask.
 */
package unnamed;

class QueryTask implements Runnable {

    final WeituoManager manager;

    QueryTask(WeituoManager manager) {
        this.manager = manager; }

    @Override
    public void run() {
        (new WeituoSyncTask(this.manager)).request();
    }
}
