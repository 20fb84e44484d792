/*
 * A row of a store page reports its view type as one of two constants.
 */
package defaultpackage;

/**
 * One row of a store page.
 */
public interface TypedItem {
    int TYPE_SIZED = 0;
    int TYPE_GRID = 1;

    int getType();
}
