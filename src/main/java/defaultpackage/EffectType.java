/*
 * Immutable value. For example, a tab with startIndex 4 and count 3 covers items 4, 5 and 6.
 */
package defaultpackage;

/**
 * A tab of a report's effect row: its label and the range [startIndex, startIndex + count) of the
 * effect data list that it covers.
 */
public class EffectType {
    private final String name;
    private final int startIndex;
    private final int count;

    public EffectType(String name, int startIndex, int count) {
        this.name = name;
        this.startIndex = startIndex;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getCount() {
        return count;
    }
}
