package edu.telravel.designer.client.util;

/**
 * The client's version, from the jar manifest (Implementation-Version). Without one, or for a
 * SNAPSHOT, it is a testing build.
 */
public final class ClientVersionLookup {

    private static final ClientVersionLookup INSTANCE = new ClientVersionLookup();

    public final boolean isProductionBuild;
    private final String version;

    private ClientVersionLookup() {
        final String v = ClientVersionLookup.class.getPackage().getImplementationVersion();
        version = v == null ? "development" : v;
        isProductionBuild = v != null && !v.endsWith("SNAPSHOT");
    }

    public static ClientVersionLookup get() {
        return INSTANCE;
    }

    public String getFullVersionString() {
        return version + (isProductionBuild ? "" : " (testing build)");
    }
}
