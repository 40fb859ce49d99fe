/**
 * Holds an int key and an object value, both set once in the constructor and read only through
 * getters.
 */
public class KeyValue {
    private Object value;
    private int key;

    public KeyValue(final int key, Object value) {
        this.value = value;
        this.key = key;
    }

    public int getKey() {
        return this.key;
    }

    public Object getValue() {
        return this.value;
    }
}
