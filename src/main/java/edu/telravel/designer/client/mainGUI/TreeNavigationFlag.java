package edu.telravel.designer.client.mainGUI;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

/** What a move to another tree node should also do. */
public enum TreeNavigationFlag {
    /** Save the right panel before leaving the node. */
    SAVE_DATA_IN_UI,
    /** Push the node being left onto the back history. */
    SAVE_NAV_HISTORY,
    /** Select the new node in the tree. */
    HIGHLIGHT_NEW_NODE,
    /** Load the node even when it is the current one. */
    FORCE_RELOAD;

    public static Set<TreeNavigationFlag> setFrom(final TreeNavigationFlag... flags) {
        final Set<TreeNavigationFlag> set = EnumSet.noneOf(TreeNavigationFlag.class);
        set.addAll(Arrays.asList(flags));
        return set;
    }
}
