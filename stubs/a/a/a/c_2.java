package a.a.a;

import de.greenrobot.event.EventBus;

/**
 * Stand-in for the app's bundled event bus (obfuscated name): hands every call on to
 * greenrobot's EventBus default instance.
 */
public class c_2 {

    private static final c_2 DEFAULT = new c_2(EventBus.getDefault());

    private final EventBus bus;

    private c_2(EventBus bus) {
        this.bus = bus;
    }

    /** The default bus. */
    public static c_2 a() {
        return DEFAULT;
    }

    /** Posts an event to the subscribers registered for its type. */
    public void c(Object event) {
        bus.post(event);
    }

    /** Registers the subscriber's onEvent* methods. */
    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }
}
