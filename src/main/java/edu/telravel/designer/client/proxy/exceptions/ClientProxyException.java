package edu.telravel.designer.client.proxy.exceptions;

/** A failure in transport or on the server, with the server's message. */
public class ClientProxyException extends ClientException {

    private static final long serialVersionUID = 1L;

    public ClientProxyException(final String message) {
        super(message);
    }

    public ClientProxyException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
