package app.holder;

/** Receives the result of a request; given to the client call interceptor. */
public interface ResultHandler {
}
