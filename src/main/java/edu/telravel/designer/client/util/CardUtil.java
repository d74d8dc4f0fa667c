package edu.telravel.designer.client.util;

import java.awt.CardLayout;
import java.awt.Container;

public final class CardUtil {

    private CardUtil() {
    }

    /** Shows the named card of a container laid out with CardLayout. */
    public static void show(final Container cardParent, final String cardName) {
        ((CardLayout) cardParent.getLayout()).show(cardParent, cardName);
    }
}
