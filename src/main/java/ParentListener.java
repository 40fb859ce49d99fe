/**
 * Callback that receives the BaseCanvas an object has been attached to.
 */
public interface ParentListener {
    void onAttached(BaseCanvas parent);
}
