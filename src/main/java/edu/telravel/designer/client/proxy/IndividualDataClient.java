/*
 * Fetches one question's translated data and sends plain text to the server for splitting, each
 * through a single ServerConnection.call.
 */
package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.QuestionData;

import java.util.List;

/** Reads one full question. Each method forwards its call to the server. */
public class IndividualDataClient {

    public QuestionData getAltQuestionData(final int instrumentId, final int qNum) throws ClientProxyException {
        return ServerConnection.call("getAltQuestionData", instrumentId, qNum);
    }

    /**
     * Takes only the plain text, with no instrument id; the answer is cast unchecked to a list of
     * strings.
     */
    public List<String> getBreakTextFromSurveyProgram(final String textPlain) throws ClientProxyException {
        return ServerConnection.call("getBreakTextFromSurveyProgram", textPlain);
    }
}
