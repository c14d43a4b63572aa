package unnamed;

/**
 * The sector DDE figures. TODO: the trade pages issue fills it in.
 */
public class DdeData {
}
