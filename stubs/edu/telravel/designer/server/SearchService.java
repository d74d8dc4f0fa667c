// Stand-in for the central database server: Search operations (filled in by another helper).
package edu.telravel.designer.server;

/** Operations of the server stand-in; public methods are callable by name. */
public class SearchService {

    private final Store store;

    public SearchService(final Store store) {
        this.store = store;
    }
}
