package unnamed;

/**
 * AppConfig's request calls under the name the trade pages use.
 */
public class RequestProxy extends AppConfig {
}
