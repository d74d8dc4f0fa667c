package edu.telravel.designer.client.proxy.exceptions;

/** A checked failure of a client operation; toString() gives the readable message. */
public class ClientException extends Exception {

    private static final long serialVersionUID = 1L;

    public ClientException(final String message) {
        super(message);
    }

    public ClientException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public ClientException(final Throwable cause) {
        super(cause);
    }

    @Override
    public String toString() {
        return getMessage() != null ? getMessage() : getClass().getSimpleName();
    }
}
