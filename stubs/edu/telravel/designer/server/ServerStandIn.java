// Stand-in for the central database server: a small HTTP server that runs the proxy clients' calls.
package edu.telravel.designer.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/**
 * Answers POST /call: the body is a serialized {@code Object[]{userName, method, args}}; the method of that
 * name and argument count is looked up on the service objects in order and its result sent back
 * serialized. A failure answers status 500 with its message as UTF-8 text.
 */
public final class ServerStandIn {

    private static final Map<Class<?>, Class<?>> BOXES = Map.of(int.class, Integer.class, boolean.class,
            Boolean.class, long.class, Long.class, double.class, Double.class);

    private final Store store;
    private final List<Object> services;

    private ServerStandIn(final Store store) {
        this.store = store;
        this.services = List.of(new TranslatorService(store), new SearchService(store), new ReportService(store));
    }

    /** Arguments: port (default 8080) and data file (default stubs/data/sample.json). */
    public static void main(final String[] args) throws IOException {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        final Path data = Path.of(args.length > 1 ? args[1] : "stubs/data/sample.json");
        final HttpServer server = start(port, data);
        System.out.println("Server stand-in listening on http://localhost:" + server.getAddress().getPort()
                + " with " + data);
    }

    /** Starts a server on the port (0 = a free port) with a fresh in-memory copy of the data file. */
    public static HttpServer start(final int port, final Path dataFile) throws IOException {
        final ServerStandIn standIn = new ServerStandIn(Store.load(dataFile));
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/call", standIn::handle);
        server.start();
        return server;
    }

    private void handle(final HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] answer;
        try (ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody())) {
            final Object[] call = (Object[]) in.readObject();
            final Object result;
            synchronized (store) {
                store.userName = (String) call[0];
                result = invoke((String) call[1], (Object[]) call[2]);
            }
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(result);
            }
            answer = bytes.toByteArray();
        } catch (Exception ex) {
            final Throwable cause = ex instanceof InvocationTargetException ? ex.getCause() : ex;
            status = 500;
            answer = (cause.getMessage() != null ? cause.getMessage() : cause.toString()).getBytes(StandardCharsets.UTF_8);
            if (!(cause instanceof IllegalArgumentException || cause instanceof IllegalStateException
                    || cause instanceof SecurityException)) {
                cause.printStackTrace();
            }
        }
        exchange.getResponseHeaders().set("Content-Type",
                status == 200 ? "application/x-java-serialized-object" : "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private Object invoke(final String name, final Object[] args) throws Exception {
        for (final Object service : services) {
            for (final Method m : service.getClass().getMethods()) {
                if (m.getName().equals(name) && m.getDeclaringClass() != Object.class
                        && !Modifier.isStatic(m.getModifiers()) && fits(m.getParameterTypes(), args)) {
                    return m.invoke(service, args);
                }
            }
        }
        throw new IllegalArgumentException("The server has no operation " + name + " with " + args.length + " arguments.");
    }

    private static boolean fits(final Class<?>[] types, final Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            final Class<?> t = types[i].isPrimitive() ? BOXES.get(types[i]) : types[i];
            if (args[i] == null ? types[i].isPrimitive() : !t.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}
