/*
 * Root node of the translator tree, whose content is a fixed HTML welcome page. The constructor
 * builds the text once and wraps it in a StringData. getDesignerObject then hands back that same
 * object on every call, with no server lookup.
 */
package edu.telravel.translator.client.treeNodeObject;

import edu.telravel.designer.client.treeNodeObject.DesignerRoot;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.StringData;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class TranslatorRoot extends DesignerRoot {

	private final DesignerObject rootObject;

	public TranslatorRoot(final String name) {
		super(name);

		// The page is joined from string constants only, so its text is fixed at compile time and
		// identical for every root built. The markup is part of the string.
		final String htmlContent = "<h1><center><b><font size = +2>Welcome to the Northwind Suite Translator</font></b></center></h1><br><br>"
						+ "The CAPI Translator is a component of the CAPI Designer software program "
						+ "designed and written by the Northwind Survey Group (NSG). "
						+ "It is available over the Internet using client/server architecture. "
						+ "This online feature, the CAPI Translator, allows users (clients) to "
						+ "connect to the central database (server) in order to translate surveys "
						+ "into a number of different languages from a location outside of our "
						+ "department or network. Translators around the world can access the "
						+ "translation portion of the questionnaire. A set of tools has been made "
						+ "available to translators so they can easily keep up with the survey "
						+ "designer by running diagnostics which identify new questions added or "
						+ "changes in the text of the source language. <br><br>";
		rootObject = new StringData(htmlContent);
	}


	/**
	 * Returns the same instance each time, so a change made to it would be seen by every caller.
	 */
	public DesignerObject getDesignerObject() {
		return rootObject;
	}

}
