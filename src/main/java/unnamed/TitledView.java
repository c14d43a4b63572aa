package unnamed;

/**
 * A page view that names its own title.
 */
public interface TitledView {
    String getTitle();
}
