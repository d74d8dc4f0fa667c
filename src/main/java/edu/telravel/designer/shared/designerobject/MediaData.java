package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.DesignerData;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/** One media file of an instrument's library; shows as its file name. */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MediaData implements DesignerObject {
    private static final long serialVersionUID = 1L;

    private int mediaId;
    /** AUDIO, IMAGE or VIDEO. */
    private DesignerData mediaType;
    private String fileName;
    private String description;

    @Override
    public String toString() {
        return fileName;
    }
}
