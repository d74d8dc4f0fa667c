/*
 * Starts the translator client: it processes the command-line arguments first, then shows the
 * shared login screen set up for the translator with its image and main frame class.
 */
package edu.telravel.translator.client.mainGUI;

import edu.telravel.designer.client.mainGUI.AppArgumentHandler;
import edu.telravel.designer.client.mainGUI.MainLogin;
import edu.telravel.designer.shared.enums.Client;

public class TranslatorLogin {

    public static void main(final String[] args) {
        AppArgumentHandler.processAppArguments(args);
        MainLogin.displayLogin(Client.TRANSLATOR, "translatorLogin.png", TranslatorMainFrame.class);
    }
}
