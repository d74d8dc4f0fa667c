// Stand-in for the central database server: Report operations (filled in by another helper).
package edu.telravel.designer.server;

/** Operations of the server stand-in; public methods are callable by name. */
public class ReportService {

    private final Store store;

    public ReportService(final Store store) {
        this.store = store;
    }
}
