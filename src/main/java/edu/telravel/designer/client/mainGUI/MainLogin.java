/*
 * Starts the client. It asks for credentials in a loop until signIn succeeds, which stores the
 * user, privileges, languages and instruments in static stores. It then builds the requested
 * MainFrame subclass by reflection on the event thread, runs its init() on the calling thread, and
 * centres the frame. Cancel ends the program with status 0, and a failure while opening the frame
 * ends it with status 1.
 */
package edu.telravel.designer.client.mainGUI;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.CurrentUser;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.proxy.ServerConnection;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.PleaseWait;
import edu.telravel.designer.shared.designerobject.PrivilegeData;
import edu.telravel.designer.shared.enums.Client;
import edu.telravel.designer.shared.security.privilege.PrivilegeLookup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import lombok.extern.slf4j.Slf4j;

/** Sign-in and start of the client. */
@Slf4j
public final class MainLogin {

    private MainLogin() {
    }

    /**
     * Shows the login window until the user signs in (or cancels, which ends the program), then
     * opens the frame class through its protected constructor, runs its init() and shows it.
     */
    public static void displayLogin(final Client client, final String loginImageName,
                                    final Class<? extends MainFrame> frameClass) {
        // The server URL is read here, so AppArgumentHandler must have run before this call.
        log.info("Starting the {} client against {}", client, ServerConnection.getServerUrl());
        // The name typed last and the last error are passed back to the login window, so a retry
        // keeps the name and shows why it failed.
        String userName = "";
        String error = null;
        while (true) {
            final String[] credentials = askCredentials(loginImageName, userName, error);
            if (credentials == null) {
                System.exit(0);
            }
            userName = credentials[0];
            try {
                // On success the loop ends. On a ClientException the message is shown at the next
                // prompt.
                signIn(credentials[0], credentials[1]);
                break;
            } catch (ClientException ex) {
                error = ex.getMessage();
            }
        }
        // PleaseWait is shown during openFrame because init() may load data for a while.
        PleaseWait.show(null);
        try {
            final MainFrame frame = openFrame(frameClass);
            // Hiding the wait window and centring the frame are Swing calls, so they run on the
            // event thread.
            GUI.runOnEdt(() -> {
                PleaseWait.hide();
                CenterFrame.setCenter(frame);
            });
        } catch (ClientException | RuntimeException ex) {
            PleaseWait.hide();
            GUI.notifyUser(ex, null);
            System.exit(1);
        }
    }

    /**
     * Signs in at the server and keeps the user, its privileges, the languages and the
     * instruments it may see. An empty field or a refused sign-in throws with a message for the user.
     */
    public static void signIn(final String userName, final String password) throws ClientException {
        // A blank name is rejected, but a password of spaces is accepted, because the password is
        // checked only for emptiness.
        if (userName.isBlank() || password.isEmpty()) {
            throw new ClientException("Please enter your user name and password.");
        }
        // The user name is stored before login, presumably for use by the server calls; a failed
        // login clears it again.
        ServerConnection.setUserName(userName.trim());
        final SuperDataClient superDataClient = new SuperDataClient();
        final PrivilegeData privilegeData;
        try {
            privilegeData = superDataClient.login(userName.trim(), password);
        } catch (ClientException ex) {
            ServerConnection.setUserName(null);
            throw ex;
        }
        // These stores are filled only after a successful login, and in this order.
        ClientConstantValues.setCurrentUser(new CurrentUser(userName.trim(), privilegeData));
        PrivilegeLookup.setUserPrivileges(privilegeData);
        LanguageStore.setSuperLanguageList(superDataClient.getLanguageNvpList());
        InstrumentStore.setInstrumentDataTable(superDataClient.getMultiLangInstrumentDataList());
    }

    /**
     * Creates the frame on the event thread (so MainFrame.getINSTANCE() returns it) and runs its
     * init() on this thread, which must not be the event thread. The frame is not shown.
     */
    public static <T extends MainFrame> T openFrame(final Class<T> frameClass) throws ClientException {
        // Carries the frame built on the event thread back to this thread.
        final AtomicReference<T> frame = new AtomicReference<>();
        try {
            GUI.runOnEdt(() -> frame.set(newInstance(frameClass)));
            // init() runs here, off the event thread, as MainFrame requires.
            frame.get().init();
        } catch (RuntimeException ex) {
            // Runtime failures, including the IllegalStateException from newInstance, are turned
            // into a ClientException whose message lists every cause.
            throw new ClientException(describe(ex), ex);
        }
        return frame.get();
    }

    private static <T> T newInstance(final Class<T> frameClass) {
        try {
            final Constructor<T> constructor = frameClass.getDeclaredConstructor();
            // The frame's constructor is protected, so it must be made accessible before calling
            // it.
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (InvocationTargetException ex) {
            // An exception thrown by the constructor is unwrapped, so the message names the real
            // failure.
            throw new IllegalStateException("Cannot create the main window: " + ex.getCause(), ex.getCause());
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Cannot create the main window: " + ex, ex);
        }
    }

    /** The messages of a failure and its causes, one per line. */
    private static String describe(final Throwable ex) {
        // Starts with the message ("null" if there is none) and then adds each cause's toString.
        // For example, the IllegalStateException from newInstance gives its message and then a
        // line for the constructor's exception.
        final StringBuilder text = new StringBuilder(String.valueOf(ex.getMessage()));
        for (Throwable cause = ex.getCause(); cause != null; cause = cause.getCause()) {
            text.append('\n').append(cause);
        }
        return text.toString();
    }

    /** Shows the login window; the user name and password, or null when cancelled. */
    @Nullable
    private static String[] askCredentials(final String loginImageName, final String userName,
                                           @Nullable final String error) {
        // Stays null unless Sign in succeeds, so Cancel and the close button both give null.
        final AtomicReference<String[]> result = new AtomicReference<>();
        GUI.runOnEdt(() -> {
            // Modal and without an owner, because no frame exists yet.
            final JDialog dialog = new JDialog((JDialog) null, "Sign in", true);
            final JTextField userField = new JTextField(userName, 16);
            final JPasswordField passwordField = new JPasswordField(16);
            final JLabel errorLabel = new JLabel(error == null ? " " : error);
            errorLabel.setForeground(Color.RED);
            final JButton signInButton = new JButton("Sign in");
            final JButton cancelButton = new JButton("Cancel");
            signInButton.addActionListener(e -> {
                // The same check as in signIn, done here so an empty field is reported without
                // closing the window.
                if (userField.getText().isBlank() || passwordField.getPassword().length == 0) {
                    errorLabel.setText("Please enter your user name and password.");
                    return;
                }
                // The password leaves the JPasswordField as a String, and the user name is not
                // trimmed; signIn trims it.
                result.set(new String[] {userField.getText(), new String(passwordField.getPassword())});
                dialog.dispose();
            });
            cancelButton.addActionListener(e -> dialog.dispose());

            final JPanel fields = new JPanel(new GridLayout(2, 2, 6, 6));
            fields.add(new JLabel("User name:"));
            fields.add(userField);
            fields.add(new JLabel("Password:"));
            fields.add(passwordField);
            final JPanel buttons = new JPanel();
            buttons.add(signInButton);
            buttons.add(cancelButton);
            final JPanel south = new JPanel(new BorderLayout(4, 4));
            south.add(errorLabel, BorderLayout.NORTH);
            south.add(buttons, BorderLayout.SOUTH);
            final JPanel content = new JPanel(new BorderLayout(8, 8));
            content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            content.add(new JLabel(ImageIconStore.getImageIcon(loginImageName)), BorderLayout.NORTH);
            content.add(fields, BorderLayout.CENTER);
            content.add(south, BorderLayout.SOUTH);
            dialog.setContentPane(content);
            dialog.getRootPane().setDefaultButton(signInButton);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.pack();
            // When a name is already filled in (a retry), focus goes to the password.
            if (!userName.isEmpty()) {
                passwordField.requestFocusInWindow();
            }
            CenterFrame.setCenter(dialog);
        });
        return result.get();
    }
}
