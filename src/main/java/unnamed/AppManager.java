package unnamed;

/**
 * The app's context under the name the trade pages use; AppManager.getInstance() is AppContext's.
 */
public class AppManager extends AppContext {
}
