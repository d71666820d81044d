/**
 * The owner a ScreenLayout is computed for; the game canvas is one.
 */
public interface ScreenOwner {
}
