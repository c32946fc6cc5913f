package app.error;

/** An exception from the chain, rethrown as is when the chain is asked to rethrow errors. */
public class WrappedException extends Exception {
    public WrappedException(Throwable cause) {
        super(cause);
    }
}
