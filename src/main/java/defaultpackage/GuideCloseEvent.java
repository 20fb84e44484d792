/*
 * A RefreshEvent that carries which home guide closed and whether the user accepted it, both as
 * public fields.
 */
package defaultpackage;

/**
 * Posted when a home guide closes: guideType names the guide, accepted tells whether the user
 * took its offer.
 */
public class GuideCloseEvent extends RefreshEvent {
    public int guideType;
    public boolean accepted;

    public GuideCloseEvent(int guideType, boolean accepted) {
        this.guideType = guideType;
        this.accepted = accepted;
    }
}
