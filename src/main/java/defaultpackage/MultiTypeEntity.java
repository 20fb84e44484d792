/*
 * Contract for list entries that report their own row type as an int.
 */
package defaultpackage;

/**
 * An entity of a multi-type list: the item type picks the row layout.
 */
public interface MultiTypeEntity {
    int getItemType();
}
