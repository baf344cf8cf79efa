/*
 * Stores the port and password preferences as attributes on the root element of an XML file in the
 * user's home directory. The single instance loads the file when it is first requested. If the
 * file does not exist it builds a new document with empty attributes. Setters change only the
 * in-memory document until save writes the whole document back to the file. If loading fails, root
 * stays null, so getters return their defaults and setters do nothing.
 */
package com.draravan.vnc2flash;

import com.draravan.vnc2flash.constants.SettingsXmlConst;

import java.io.File;
import java.io.FileWriter;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Application settings manager.
 * Stores user preferences.
 * Responsible for loading/saving settings.
 * 
 */
public class SettingsManager implements SettingsXmlConst {
	
	private static final Logger log = Logger.getLogger(SettingsManager.class.getName());

    /**
     * Implementation of Singleton pattern
     */
    private static SettingsManager instance = null;

    /**
     * Name of the preferences file which is stored in user's home dir
     */
	private static final String PREFS_FILE = "vpresent.inf";

    /**
     * Both document and root stay null when the constructor's loading fails.
     */
    private Document document;

    private Element root;

    private File file;

    /**
     * Retrieves Singleton instance
     * @return Singleton instance
     */
    public static SettingsManager getInstance() {
        // Double checked locking pattern
        if (instance == null) {
            synchronized(SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private constructor for Singleton pattern
     */
    private SettingsManager() {
		if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) log.debug("Creating settings manager...");
		// The file sits in the directory named by the user.home system property.
		file = new File(System.getProperty("user.home"), PREFS_FILE);
        try {
			// If file does not exists create it
			if (!file.exists()) {
	    	    if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) log.debug("Creating preferences file: " + file.getAbsolutePath());
				document = DocumentHelper.createDocument();
				root = document.addElement("vpresent");
				// Both attributes are created empty so the setters can find them with attribute();
				// nothing is written to disk until save.
				root.addAttribute("port", "");
				root.addAttribute("password", "");
			} else {
	    	    if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) log.debug("Loading preferences file: " + file.getAbsolutePath());
		        SAXReader reader = new SAXReader();
		        // This parser feature makes reading reject any file that contains a DOCTYPE
		        // declaration; such a file lands in the catch below.
		        reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		        document= reader.read(file);
		        root = document.getRootElement();
			}
		} catch (Exception e) {
			// After a failure root is null, so getPort returns 5900, getPassword returns null and
			// the setters do nothing.
			if (ApplicationCtx.getInstance().isDebug()) log.error("Error while loading preferences file", e);
		}
	}
	
	public int getPort() {
		String port;
		// The 5900 default is used when there is no root or the attribute is missing or empty;
		// "5901" gives 5901, and non-numeric text throws NumberFormatException.
		int result = 5900;
		if (root != null) {
			port = root.attributeValue("port");
			if (port != null && !port.equals("")) {
				result = Integer.valueOf(port);
			}
		}
		return result;
	}

	public void setPort(int port) {
		if (root != null) {
			// Stores the port as a decimal string in memory; call save to persist it.
			root.attribute("port").setValue(String.valueOf(port));
		}
	}

	public String getPassword() {
		String password = null;
		if (root != null) {
			// Returns "" for a newly created document and null when there is no root or no such
			// attribute.
			password = root.attributeValue("password");
		}
		return password;
	}

	public void setPassword(String password) {
		if (root != null) {
			root.attribute("password").setValue(password);
		}
	}

	/**
	 * Overwrites the file with the whole document; the writer is closed in finally even if writing
	 * throws, and the exception still reaches the caller.
	 */
	public void save() throws Exception {
	    if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) log.debug("Saving preferences file: " + file.getAbsolutePath() + "...");
		FileWriter writer = null;
		try {
			writer = new FileWriter(file);
			document.write(writer);
			writer.flush();
		    if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) log.debug("Saving completed, bytes written: " + document.getStringValue().length());
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}

}
