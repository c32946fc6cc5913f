package app.holder;

/** The per-request handler that WpsRequest creates by default. */
public class RequestHolder implements ResultHandler {
}
