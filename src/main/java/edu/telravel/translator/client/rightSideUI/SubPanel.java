/*
 * Base for the section sub-panels: its mode is fixed at construction, with the display string used
 * in panel titles and the enum name keying which button card is shown.
 */
package edu.telravel.translator.client.rightSideUI;

import javax.swing.JPanel;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
abstract class SubPanel extends JPanel {

    /**
     * Mode of this sub-panel: source, working or read-only reference.
     */
    @NonNull
    final SubPanelMode subPanelMode;

    @RequiredArgsConstructor
    enum SubPanelMode {
        SOURCE("Source"),
        WORKING("Target"),
        REFERENCE("Reference");

        final String displayString;

        @Override
        public String toString() {
            return this.displayString;
        }
    }

}
