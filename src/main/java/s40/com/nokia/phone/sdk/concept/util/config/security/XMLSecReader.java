/*
 * Navigates a parsed security configuration tree by fixed element and attribute names. Every
 * getter walks down from root on each call, so changes made to the tree show up at once.
 * getFunctionGroups and getFunctionGroupModes both index function_group children in order, so
 * their arrays line up position by position. The ssl element is optional; the other elements along
 * a path are expected to be present.
 */
package s40.com.nokia.phone.sdk.concept.util.config.security;

import s40.com.nokia.phone.sdk.concept.util.xml.XMLElement;

/**
 * Reads the security configuration (the root of security_config.xml) in the layout
 * SecurityConfigPanel edits: the current domain below the domain element, and the
 * function group list, in which every function group has a child per domain holding
 * its mode and a child per API it covers.
 */
public class XMLSecReader {

	private static final String DOMAIN = "domain";
	private static final String CURRENT = "current";
	private static final String VALUE = "value";
	private static final String GROUPS = "function_groups";
	private static final String GROUP = "function_group";
	private static final String NAME = "name";
	private static final String DESCRIPTION = "description";
	private static final String API = "api";
	private static final String SSL = "ssl";

	private XMLElement root;

	public XMLSecReader(XMLElement root) {
		this.root = root;
	}

	public String getSecurityDomain() {
		// Reads root/domain/current@value. A missing value attribute gives null, and a missing
		// element throws NullPointerException.
		return root.getChild(DOMAIN).getChild(CURRENT).getAttributeValue(VALUE);
	}

	/**
	 * @return the domain names: the names of the children of the description entry,
	 *         which has one child per domain
	 */
	public String[] getDomainNames() {
		// Domain names come from the element names of description's children, not from attributes.
		// Example: children a and b give {"a", "b"}.
		XMLElement[] domains = root.getChild(GROUPS).getChild(DESCRIPTION).getChildren();
		String[] names = new String[domains.length];
		for (int i = 0; i < domains.length; i++) {
			names[i] = domains[i].getName();
		}
		return names;
	}

	public String[] getFunctionGroups() {
		XMLElement groups = root.getChild(GROUPS);
		// Only function_group children are counted, so other children of function_groups, such as
		// description, are skipped.
		String[] names = new String[groups.getChildCount(GROUP)];
		for (int i = 0; i < names.length; i++) {
			names[i] = groups.getChild(GROUP, i).getAttributeValue(NAME);
		}
		return names;
	}

	/**
	 * @return the names of the APIs the named function group covers
	 */
	public String[] getApiNames(String groupName) {
		XMLElement group = findGroup(groupName);
		String[] names = new String[group.getChildCount(API)];
		for (int i = 0; i < names.length; i++) {
			names[i] = group.getChild(API, i).getAttributeValue(NAME);
		}
		return names;
	}

	/**
	 * @return the mode of every function group (in the order of getFunctionGroups())
	 *         in the named domain
	 */
	public int[] getFunctionGroupModes(String domainName) {
		XMLElement groups = root.getChild(GROUPS);
		int[] modes = new int[groups.getChildCount(GROUP)];
		for (int i = 0; i < modes.length; i++) {
			// The domain name serves as a child element name inside each group; for example,
			// domain "x" reads function_group/x@value. A non-numeric value throws
			// NumberFormatException.
			modes[i] = groups.getChild(GROUP, i).getChild(domainName).getIntAttribute(VALUE);
		}
		return modes;
	}

	public boolean isSLLcertificationEnabled() {
		XMLElement ssl = root.getChild(SSL);
		// A missing ssl element means disabled. Only a value of "true", in any letter case,
		// enables it.
		return ssl != null && ssl.getBooleanAttribute(VALUE);
	}

	private XMLElement findGroup(String groupName) {
		XMLElement groups = root.getChild(GROUPS);
		// Linear search on the name attribute. When names repeat, the first match wins, and no
		// match gives null.
		for (int i = 0; i < groups.getChildCount(GROUP); i++) {
			if (groupName.equals(groups.getChild(GROUP, i).getAttributeValue(NAME))) {
				return groups.getChild(GROUP, i);
			}
		}
		return null;
	}
}
