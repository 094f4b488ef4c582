/*
 * Loads the security configuration XML into one static tree shared by a single instance, and
 * offers queries on it and a way to save it. getInstance builds that instance on its first call.
 * The constructor runs init, which finds the file under the execution home directory and parses it
 * into root; only then does it wrap that same root in the reader and the writer. Every query goes
 * to the reader, and saveConfiguration writes root back to the file that was found.
 */
package s40.com.nokia.phone.sdk.concept.util.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;
import s40.com.nokia.phone.sdk.concept.util.Log;
import s40.com.nokia.phone.sdk.concept.util.Protection;
import s40.com.nokia.phone.sdk.concept.util.config.security.XMLSecReader;
import s40.com.nokia.phone.sdk.concept.util.config.security.XMLSecWriter;
import s40.com.nokia.phone.sdk.concept.util.xml.XMLElement;
import s40.com.nokia.phone.sdk.concept.util.xml.XMLParser;
import s40.com.nokia.phone.sdk.concept.util.xml.XMLWriter;

public class SecurityConfiguration implements Protection
{
    /**
     * These relative paths are resolved against the execution home directory in
     * findSecurityConfig, giving for example bin/security_config.xml on a system whose separator
     * is a slash.
     */
    private static String BIN_TARGET =
            new StringBuffer().append("bin").append(File.separator).append("security_config.xml").toString();

    private static String CLASSES_TARGET =
            new StringBuffer().append("classes").append(File.separator).append("security_config.xml").toString();

    private static String CURDIR_TARGET =
            new StringBuffer().append(".").append(File.separator).append("security_config.xml").toString();

    private static String RESOURCES_TARGET =
            new StringBuffer().append("resources").append(File.separator).append("security_config.xml").toString();

    /**
     * Parsed tree shared by the reader, the writer and saveConfiguration; it stays null if the
     * first load fails.
     */
    static XMLElement root;
    /**
     * File found by the last init; saveConfiguration overwrites it, so if it is null the save
     * throws and is logged.
     */
    private static File xmlFile;

    private XMLSecReader secReader;
    private XMLSecWriter secWriter;

    private static SecurityConfiguration INSTANCE = null;
    
    private SecurityConfiguration()
    {
        // init must come first so the reader and writer are built over the parsed tree and not
        // over null.
        init();
        secReader = new XMLSecReader(root);
        secWriter = new XMLSecWriter(root);
    }
    
    public static SecurityConfiguration getInstance()
    {
        if (INSTANCE == null)
        {
            // Later calls return this same object without reloading the file.
            INSTANCE = new SecurityConfiguration();
        }
        return INSTANCE;
    }
    
    static void init()
    {
        String emuRootPath = SimulatorBase.getConfigurationBase().getExecHomeDir();

        FileInputStream inpS = null;

        try
        {
            XMLParser parser = new XMLParser();
            // When no candidate exists this is null, and the FileInputStream constructor then
            // throws a NullPointerException, which the catch below logs as a load error.
            xmlFile = findSecurityConfig(emuRootPath);
            inpS = new FileInputStream(xmlFile);
            root = parser.parseXMLData(inpS);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.warning("Error while loading security configuration");
        }
        finally
        {
            try
            {
                // inpS is still null if finding or opening the file failed; the exception that
                // close then throws is ignored.
                inpS.close();
            }
            catch (Exception ecxp)
            {
                // ignore
            }
        }
    }

    private static File findSecurityConfig(String emuRootPath)
    {
        try
        {
            File homeDir = new File(emuRootPath);

            // Candidates are tried in the order bin, classes, current directory, resources, and
            // the first one that exists wins.
            File candidate = new File(homeDir, BIN_TARGET);
            if (candidate.exists())
            {
                return candidate;
            }

            candidate = new File(homeDir, CLASSES_TARGET);
            if (candidate.exists())
            {
                return candidate;
            }

            candidate = new File(homeDir, CURDIR_TARGET);
            if (candidate.exists())
            {
                return candidate;
            }

            candidate = new File(homeDir, RESOURCES_TARGET);
            if (candidate.exists())
            {
                return candidate;
            }
        }
        catch (Exception e)
        {
            // ignore
        }

        // Reached when no candidate exists or building a path threw; if logging returns, null goes
        // back to init.
        Log.fatal(new FileNotFoundException(), null,
                "findSecurityConfig", "FW : No security_config.xml found!");
        return null;
    }

    public String getSecurityDomain()
    {
        return secReader.getSecurityDomain();
    }

    public String[] getDomainNames()
    {
        return secReader.getDomainNames();
    }

    public String[] getFunctionGroups()
    {
        return secReader.getFunctionGroups();
    }

    public String[] getApiNames(String methodName)
    {
        return secReader.getApiNames(methodName);
    }

    public int[] getFunctionGroupModes(String methodName)
    {
        return secReader.getFunctionGroupModes(methodName);
    }
    
    public boolean isSLLcertificationEnabled()
    {
        return secReader.isSLLcertificationEnabled();
    }
          
    /**
     * @return actual content of security configuration as XMLElement object
     */
    public XMLElement getSecurityRoot()
    {
        return root;
    }

    /**
     * Writes the security configuration back to the file it was loaded from.
     */
    public void saveConfiguration()
    {
        try
        {
            FileOutputStream outS = new FileOutputStream(xmlFile);
            XMLWriter xmlWriter = new XMLWriter();
            // Writes the whole tree, including any changes made through the writer, over the
            // original file.
            xmlWriter.writeXMLFile(root, outS);
            outS.close();
        }
        catch (Exception e)
        {
            Log.fatal(this, "saveConfiguration()",
                    new StringBuffer().append("save configuration failed for reason: ").append(e).toString());
        }
    }
}
