/*
 * Keeps a reference to the configuration root it is given and defines no other operation.
 */
package s40.com.nokia.phone.sdk.concept.util.config.security;

import s40.com.nokia.phone.sdk.concept.util.xml.XMLElement;

/**
 * The writer side of the security configuration, made on the same root as
 * XMLSecReader. Nothing in this tree writes through it: SecurityConfigPanel changes
 * the root itself and SecurityConfiguration.saveConfiguration() writes the file.
 */
public class XMLSecWriter {

	private XMLElement root;

	public XMLSecWriter(XMLElement root) {
		this.root = root;
	}
}
