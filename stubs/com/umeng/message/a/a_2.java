package com.umeng.message.a;

import java.util.Map;

/**
 * Stand-in for the push service's message (obfuscated name): a pushed notification as it is
 * handed to the handlers.
 */
public class a_2 {
    /** What a tap does, e.g. "go_app" or "autoupdate". */
    public String d;
    /** Title. */
    public String g;
    /** Text. */
    public String h;
    /** Extra key/value pairs sent with the push; may be null. */
    public Map<String, String> u;
    /** true when the notification was tapped, false when it was dismissed. */
    public boolean x;
}
