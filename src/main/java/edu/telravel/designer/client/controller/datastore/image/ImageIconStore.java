package edu.telravel.designer.client.controller.datastore.image;

import edu.telravel.designer.shared.designerrules.QuestionType;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;
import javax.swing.ImageIcon;

import lombok.extern.slf4j.Slf4j;

/** Icons by file name, loaded once from {@code /images/<name>} on the class path. */
@Slf4j
public final class ImageIconStore {

    private static final Map<String, ImageIcon> ICONS = new ConcurrentHashMap<>();

    private ImageIconStore() {
    }

    /** The icon of that name; a blank 16x16 icon when there is no such image. */
    public static ImageIcon getImageIcon(final String name) {
        return ICONS.computeIfAbsent(name, n -> {
            final URL url = ImageIconStore.class.getResource("/images/" + n);
            if (url == null) {
                log.warn("No image /images/{}", n);
                return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
            }
            return new ImageIcon(url);
        });
    }

    /** The image of a question type that has one of its own, else null. */
    @Nullable
    public static String getQuestionImagePath(final QuestionType questionType) {
        return questionType == QuestionType.INTERNAL_FUNCTION ? "internalQuestion.gif" : null;
    }

    public static String getDefaultQuestionImagePath() {
        return "question.gif";
    }
}
