/**
 * The plain effect: paints the item where it is.
 */
public class ActionHandler extends ScrollBase {
}
