package app.call;

/** Helper object the launchers create for each launch; it carries no state. */
public final class IntentHelper {
}
