/*
 * Scans the main Java sources for quoted gif and png file names and checks that each one resolves
 * under /images on the test class path.
 */
package edu.telravel.designer.client.customComponent;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ImageResourcesTest {

    @Test
    void everyImageNamedInTheCodeIsOnTheClassPath() throws IOException {
        // Matches a double-quoted name made of word characters, dots and dashes that ends in .gif
        // or .png, such as "rightArrow.gif".
        final Pattern name = Pattern.compile("\"([\\w.-]+\\.(?:gif|png))\"");
        final Set<String> missing = new TreeSet<>();
        final Set<String> found = new TreeSet<>();
        // The path is relative, so the test must run from the project root. The try-with-resources
        // closes the directory stream.
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                final Matcher m = name.matcher(Files.readString(file));
                while (m.find()) {
                    found.add(m.group(1));
                    if (getClass().getResource("/images/" + m.group(1)) == null) {
                        missing.add(m.group(1));
                    }
                }
            }
        }
        // Guards against a scan that finds nothing, which would let the missing-image check pass
        // trivially.
        assertTrue(found.contains("translatorLogin.png"), "scan found " + found);
        // The TreeSet keeps the missing names sorted, so a failure lists them in order.
        assertEquals(Set.of(), missing);
    }
}
