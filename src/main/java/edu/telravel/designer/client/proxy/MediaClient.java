package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.MediaData;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.util.List;

/** Reads an instrument's media library and media content. Each method forwards its call to the server. */
public class MediaClient {

    public List<MediaData> getMediaDataList(final int instrumentId,
            final DesignerData mediaType) throws ClientProxyException {
        return ServerConnection.call("getMediaDataList", instrumentId, mediaType);
    }

    public byte[] getMediaContent(final int instrumentId, final int mediaId) throws ClientProxyException {
        return ServerConnection.call("getMediaContent", instrumentId, mediaId);
    }
}
