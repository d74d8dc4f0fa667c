package edu.telravel.designer.client.proxy.exceptions;

/** A value the user entered does not fit, e.g. a text that is too long. */
public class ClientValueFormatException extends ClientException {

    private static final long serialVersionUID = 1L;

    public ClientValueFormatException(final String message) {
        super(message);
    }
}
