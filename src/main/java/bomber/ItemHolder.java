package bomber;

/**
 * Implemented by objects that hold a reference to another entity.
 */
public interface ItemHolder
{
    Entity getItem();
    void setItem(Entity item);
}
