package unnamed;

/**
 * A reply that carries text.
 */
public interface TextResponse extends ResponseData {
    String getText();
}
