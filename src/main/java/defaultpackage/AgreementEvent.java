/*
 * An immutable event that carries the user's consent choice from the dialog to listeners on the
 * bus.
 */
package defaultpackage;

/**
 * Posted by the consent dialog: true when the user agreed, false when the user declined.
 */
public class AgreementEvent {
    private final boolean agreed;

    public AgreementEvent(boolean agreed) {
        this.agreed = agreed;
    }

    public boolean isAgreed() {
        return agreed;
    }
}
