package edu.telravel.translator.client.mainGUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.util.ClientVersionLookup;

import org.junit.jupiter.api.Test;

/** Run on the built jar: About (and the header) name the version of the jar that runs. */
class AboutVersionIT {

    @Test
    void theJarNamesItsVersion() {
        assertEquals(System.getProperty("project.version"), ClientVersionLookup.get().getFullVersionString());
        assertTrue(ClientVersionLookup.get().isProductionBuild);
    }
}
