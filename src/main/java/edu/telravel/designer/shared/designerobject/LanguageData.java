package edu.telravel.designer.shared.designerobject;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An instrument's languages (name, languageId), the primary language first. */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class LanguageData implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<NameValuePair> languageNvpList = new ArrayList<>();

    /** The language ids, in the same order. */
    public List<Integer> getLanguageIdList() {
        final List<Integer> ids = new ArrayList<>();
        languageNvpList.forEach(nvp -> ids.add(nvp.getValue()));
        return ids;
    }
}
