package defaultpackage;

/** The app's one bus (EventBus) under its obfuscated name: WWwWWWWW() gets it, wwwwwWww posts. */
public final class cvu {

    private static final cvu INSTANCE = new cvu();

    private cvu() {
    }

    public static cvu WWwWWWWW() {
        return INSTANCE;
    }

    public void wwwwwWww(Object event) {
        EventBus.getDefault().post(event);
    }
}
