/*
 * Wraps a list of media files so it can be a map value; QuestionMediaLink.clone copies each
 * wrapper with a fresh list.
 */
package edu.telravel.designer.shared.designerobject;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class MediaDataListWrapper implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<MediaData> mediaDataList = new ArrayList<>();
}
