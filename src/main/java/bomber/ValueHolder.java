package bomber;

/**
 * Contract for objects holding a single mutable integer value.
 */
public interface ValueHolder
{
    /** Returns the current value */
    int getValue();

    /** Sets the current value */
    void setValue(int v);
}
