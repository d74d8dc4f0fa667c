package edu.telravel.designer.client.controller;

import edu.telravel.designer.client.util.DesktopProxy;

/** Help contact. The address is a setting: system property {@code translator.helpEmail}. */
public final class ClientUtil {

    private ClientUtil() {
    }

    public static String getHelpEmailAddress() {
        return System.getProperty("translator.helpEmail", "help@suite-vendor.example");
    }

    /** Opens the user's mail program with a message to the help address. */
    public static void openHelpEmail() {
        DesktopProxy.mail("mailto:" + getHelpEmailAddress());
    }
}
