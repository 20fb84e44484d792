package defaultpackage;

/**
 * Posted when the new-function state has been worked out, so the home page can refresh.
 */
public class NewFunEvent {
}
