/*
 * Loads an XML configuration tree into configRoot and answers typed queries about it by walking
 * named children of the root. The tree can come from a file under a home directory, a directory
 * plus file name, a stream, or a byte array. Most query methods follow the same path: fetch a
 * section under the root, fetch a child of that section, read a boolean attribute, and only when
 * it is true read a value attribute. When a node is missing they return a fallback such as 0,
 * 0xffffff, an empty array or null. The static flags field switches each query between that full
 * path, used while it is 0, and a shortened path that skips the null checks and returns 1/0 or
 * partly filled arrays. save writes the tree, including edits made through getConfigRoot or
 * getXMLElement, back to the path recorded by the file-based constructors.
 */
package s40.com.nokia.phone.sdk.concept.util.config;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Vector;

import s40.com.nokia.phone.sdk.concept.util.ArrayParser;
import s40.com.nokia.phone.sdk.concept.util.Log;
import s40.com.nokia.phone.sdk.concept.util.xml.XMLElement;
import s40.com.nokia.phone.sdk.concept.util.xml.XMLParser;
import s40.com.nokia.phone.sdk.concept.util.xml.XMLWriter;

public class ConfigurationBase {

	/**
	 * Parsed tree shared by every query method. Each constructor sets it, and save writes it back,
	 * so changes made to elements handed out by getConfigRoot or getXMLElement are persisted on
	 * the next save.
	 */
	protected XMLElement configRoot;
	private String execHomeDir;
	/**
	 * Target path for save. Only the two file-based constructors set it, so after stream or byte
	 * construction save has no path until setConfigurationFile is called.
	 */
	protected String configurationFile;
	/**
	 * The command and mirror ports start at these defaults and change only through their setters;
	 * nothing here reads them from the XML.
	 */
	private int commandPort = 3400;
	private int mirrorPort = 3401;
	/**
	 * -1 means no index has been set; setSkinIndex and getSkinIndex only store and return it.
	 */
	private int skinIndex = -1;
	/**
	 * Stays null until selectSkin finds a skin node whose name attribute equals the requested
	 * name.
	 */
	private Skin currentSkin;
	
	/**
	 * Static, so one value governs every instance; 0 selects the full null-checked path in each
	 * query.
	 */
	public static int flags = 0;
	
	/**
	 * Resolves filename against a home directory taken from a system property, parses it, logs the
	 * absolute path and records it for save.
	 */
	public ConfigurationBase(String filename)
	{        
        FileInputStream fis = null;
        File file = null;
        
		setExecHomeDir(System.getProperty(decrypt("")));
        
        file = new File(getExecHomeDir() + decrypt("") + File.separator + filename);
        
		boolean fileExist = file.exists();
		
        // While flags is 0 and the first candidate is missing, a second candidate path is built
        // and the existence check is repeated.
        if (flags == 0) {
        	if (!fileExist) {
                file = new File(getExecHomeDir() + decrypt("") + File.separator + filename);        	
        	} 
        	fileExist = file.exists();
        } 
		
		// A missing file is reported as a NullPointerException whose message carries the file name
		// and the home directory, before any stream is opened.
		if( ! fileExist )
		{
			throw new NullPointerException(decrypt("") + filename + decrypt("") + getExecHomeDir() + decrypt(""));
		}
		
        try {
        	
        	fis = new FileInputStream( file );
        	
        	XMLParser parser = new XMLParser();
        	configRoot =  parser.parseXMLData(fis);
        	
        } catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			
			// If the FileInputStream constructor failed, fis is still null here, and the exception
			// from close is swallowed by the empty catch.
			try {
				
				fis.close();
				
			} catch (Exception e) {
				
			}
		}
        
		Log.info(decrypt("") + file.getAbsolutePath());

		// The absolute path is stored so that save overwrites the same file that was loaded.
		setConfigurationFile( file.getAbsolutePath() );
	}
	
	/**
	 * Does no existence check. A missing file surfaces as FileNotFoundException wrapped in a
	 * RuntimeException.
	 */
	public ConfigurationBase(String defaultDir, String filename)
	{
        File file = null;
		XMLParser parser = new XMLParser();
		
		try
		{
			file = new File(defaultDir + File.separator + filename);
			configRoot = parser.parseXMLData(new FileInputStream(file));
			setExecHomeDir(defaultDir);
			
			// The saved path joins the raw defaultDir and filename, while execHomeDir may gain a
			// trailing separator in setExecHomeDir.
			setConfigurationFile( defaultDir + File.separator + filename );
        } catch (Exception e) {
			
        	throw new RuntimeException(e);
        	
		}
	}
	
	/**
	 * Uses parse rather than parseXMLData and records no configuration file, so save has nothing
	 * to write to unless a path is set afterwards.
	 */
	public ConfigurationBase(InputStream is)
	{
    	XMLParser parser = new XMLParser();
    	configRoot = parser.parse(is);  

    	setExecHomeDir(System.getProperty(decrypt("")));
	}
	
	/**
	 * Sets neither the home directory nor the configuration file, so getExecHomeDir returns null
	 * for objects built this way.
	 */
	public ConfigurationBase(byte[] data) 
	{
    	configRoot = new XMLParser().parse(data);  
	}

	/**
	 * While flags is 0 a trailing separator is appended, so "/opt/app" becomes "/opt/app/". In
	 * that mode the argument must be non-null, because endsWith is called on it.
	 */
	public void setExecHomeDir(String execHomeDir) {
		
		if (flags == 0) {

			if(!execHomeDir.endsWith(File.separator)) {
                
                execHomeDir += File.separator;
			}
			
		}
        
		this.execHomeDir = execHomeDir;
	}
	
	/**
	 * Scans the children of one root section for the first element with the expected name whose
	 * key attribute equals defaultValue, ignoring case, and that also carries searchFor. It
	 * returns "" when the section is missing, nothing matches, or flags is non-zero. An element
	 * whose key matches but lacks searchFor does not stop the scan.
	 */
	private String findAttributeValue(String defaultValue, String searchFor)
	{
		XMLElement root = configRoot.getChild(decrypt(""));
		
		if (flags == 0) {
			if(root == null) {
				return "";
			}
		}
		
		XMLElement[] firstNode = root.getChildren();
		
		if( firstNode != null && flags == 0 )
		{		
			for (int i = 0; i < firstNode.length; i++) 
			{
                if(firstNode[ i ].getName().equalsIgnoreCase(decrypt(""))) {
                    if(firstNode[ i ].containsAttribute(decrypt(""))) {
                        if(firstNode[ i ].getAttributeValue(decrypt("")).equalsIgnoreCase(defaultValue)) {
                            if(firstNode[ i ].containsAttribute(searchFor)) {
                                if(searchFor.equalsIgnoreCase(decrypt(""))) {
                                    // For one particular attribute name the value is returned as a
                                    // file path: the home directory, three fixed segments and the
                                    // value, joined with File.separator.
                                    return getExecHomeDir() + File.separator + decrypt("") + File.separator + decrypt("") + File.separator + decrypt("") + File.separator + firstNode[i].getAttributeValue(searchFor);   
                                }
                                return firstNode[ i ].getAttributeValue(searchFor);
                            } 
                        } 
                    } 
                }
            }
        }

        return "";
    }
    
	/**
	 * Each of these five getters passes its own fixed key and attribute name to findAttributeValue
	 * and returns "" when no match exists.
	 */
	public String getPrimaryValue(){
		return findAttributeValue(decrypt(""), decrypt(""));
    }
    
	public String getSecondaryValue(){
		return findAttributeValue(decrypt(""), decrypt(""));
    }
    
	public String getTertiaryValue(){
		return findAttributeValue(decrypt(""), decrypt(""));
    }    
    
	public String getQuaternaryValue(){
		return findAttributeValue(decrypt(""), decrypt(""));
    }    
    
	public String getQuinaryValue(){
		return findAttributeValue(decrypt(""), decrypt(""));
    }     
    
	public String getExecHomeDir() {
		return execHomeDir;
	}
    
	public XMLElement getConfigRoot() {
		return configRoot;
	}

	public void setConfigurationFile(String configurationFile) {
		this.configurationFile = configurationFile;
	}
	
	/**
	 * Overwrites the file at configurationFile. Any failure, including an unset path, is logged
	 * through Log.fatal rather than thrown to the caller.
	 */
	public void save()
	{
		try {
		    FileOutputStream fos = new FileOutputStream( configurationFile );

		    XMLWriter writer = new XMLWriter();

		    writer.writeXMLFile(configRoot, fos);
		    fos.close();
		    
		} catch (Exception e) {
		    Log.fatal(this, decrypt(""), decrypt("") + e);   
		}
	}
	
	/**
	 * Builds [x1, y1, x2, y2] from two optional rate attributes, each converted by toDimensions.
	 * The first attribute fills both pairs; the second overrides the second pair and also fills
	 * the first pair if it is still 0. For example, 800 kbit/s in the first attribute alone gives
	 * [750, 75, 750, 75]. An empty array means unsupported, missing or no rate given.
	 */
	public int[] getNetworkRestriction()
    {
		XMLElement root = configRoot.getChild(decrypt(""));
		XMLElement supports = root;
		int[] returnValue = null;
		
		if (flags == 0) {
			if(root == null) {
				return new int[0];
			}
            supports = root.getChild(decrypt(""));
            
            if(supports == null) {
                return new int[0];
            }
		}
		
		boolean supported = supports.getBooleanAttribute(decrypt(""));
    
		if ( flags != 0 ) {
			// In the shortened mode only the array length carries meaning: one element when
			// supported, none otherwise.
			return new int[supported ? 1 : 0];
		}
          
        if (supported) {
            returnValue = new int[4];
            returnValue[0] = 0;
            returnValue[1] = 0;
            returnValue[2] = 0;
            returnValue[3] = 0;
           
            if(supports.containsAttribute(decrypt(""))) {
                int[] limits = toDimensions(supports.getIntAttribute(decrypt(""))); 
                returnValue[0] = limits[0];
                returnValue[1] = limits[1];
                returnValue[2] = limits[0];
                returnValue[3] = limits[1];
            } 

            if(supports.containsAttribute(decrypt(""))) {
                int[] limits = toDimensions(supports.getIntAttribute(decrypt("")));
                returnValue[2] = limits[0];
                returnValue[3] = limits[1];
                // A zero x here means the first attribute was absent, so the second pair also
                // becomes the first.
                if(returnValue[0] == 0) {  
                    returnValue[0] = limits[0];
                    returnValue[1] = limits[1];
                }
            }
            
            // toDimensions never yields x = 0, so this returns empty only when neither rate
            // attribute exists.
            if ( returnValue[0] == 0 ) {
                return new int[0];  
            }
            return returnValue;
        }
        
        return new int[0];
    }    
	
	// Converts a rate in kbit/s to a width/height pair.
	private int[] toDimensions(int kbps)
    {
        int x = 100;
        
        int nettoKBytes = (kbps - (kbps % 8)) / 8;
        int rounded = (nettoKBytes - (nettoKBytes % 10 ));
        int y = rounded / 10;
        int size = y;
        
        if (flags == 0) {
            if(y < 75) {
                y = 75;
                x = 1000 * y / rounded;  
            }
            // While flags is 0 the array always has two entries; otherwise its length is y itself.
            size = 2;
        }
        
        int[] result = new int[size];
        result[0] = x;
        result[1] = y;
        return result;
    }
	
	/**
	 * Returns the numeric attribute minus offset, so a stored 500 with offset 20 gives 480. The
	 * value 0xffffff is returned when the section is missing, unsupported or lacks the attribute;
	 * in the shortened mode the result is 1 or 0.
	 */
	public int getValueOffset(int offset)
    { 
        XMLElement root = configRoot.getChild(decrypt(""));
        XMLElement supports = root;
        
        if (flags == 0) {
        	if (root == null) {
                return 0xffffff;
        	}
        	supports = root.getChild(decrypt(""));   
            if (supports == null) {
                return 0xffffff;
            }
		}
        
        boolean supported = supports.getBooleanAttribute(decrypt(""));
        
        if( flags != 0 ) {
        	return supported ? 1 : 0;
        }
        
        if ( supported ) {
            if(supports.containsAttribute(decrypt(""))) {
                return supports.getIntAttribute(decrypt("")) - offset;
            }
        }
        
        return 0xffffff;
    }
    
    /**
     * Same lookup as getValueOffset but without subtraction, with 0 as the fallback for a missing,
     * unsupported or absent value.
     */
    public int getJARSizeLimit()
    {
        XMLElement root = configRoot.getChild(decrypt(""));
        XMLElement supports = root;
        
        if (flags == 0) {
        	if (root == null) {
                return 0;
            }
            supports = root.getChild(decrypt(""));   
            if (supports == null) {
                return 0;
            }
		}
        
        boolean supported = supports.getBooleanAttribute(decrypt(""));
        
        if( flags != 0 ) {
        	return supported ? 1 : 0;
        }
        
        if ( supported ) {
            if(supports.containsAttribute(decrypt(""))) {
                return supports.getIntAttribute(decrypt(""));
            }
        }
        
        return 0;
    }
    
    /**
     * Reads a string attribute from the nested section and returns a fixed fallback string when
     * the section or the attribute is missing. In the shortened mode the value is read without
     * checking that it exists.
     */
    public String getUserNetwork()
    {
		XMLElement root = configRoot.getChild(decrypt(""));
		XMLElement supports = root;
		
		if (flags == 0) {
			if (root == null) {
				return decrypt("");
			}
			supports = root.getChild(decrypt(""));
			if (supports == null) {
				return decrypt("");
			}
		}
		
		String attributeName = decrypt("");
		
		if ( flags != 0 ) {
			return supports.getAttributeValue(attributeName);
		}
		
        if(supports.containsAttribute(attributeName)) {
            return supports.getAttributeValue(decrypt(""));
        }
        
        return decrypt("");
    }
    
	/**
	 * Returns the element names of the nested section's children in document order, or null when
	 * the section or its children are absent.
	 */
	public String[] getChildNames()
	{
		XMLElement root = configRoot.getChild(decrypt(""));
		XMLElement supports = root;
		XMLElement[] listDevices = null;
		String[] retVal = null;
		
		if (flags == 0) {
			if (root == null) {
				return null;
			}
			supports = root.getChild(decrypt(""));	
			if(supports == null) {
		 		return null;
		 	}
		}
	
        listDevices = supports.getChildren();
		if (flags == 0) {
            if ( listDevices == null ) {
			 	return null;
	        } 
		}
        retVal = new String[listDevices.length];
		
		for(int i = 0; i < listDevices.length; i++) 
        {
			// In the shortened mode the loop returns on its first pass, so the array keeps its
			// length but every entry stays null.
			if (flags == 0) {

				retVal[i] = listDevices[i].getName();
				
			} else {
				return retVal;
			}
		}
		return retVal; 
	}
    
	/**
	 * Collects one attribute from each root-section child that has the expected name and carries
	 * that attribute; the rest are skipped. Any exception is printed and turned into a null
	 * result.
	 */
	public String[] getChildAttributeValues()
    {
        try {
			XMLElement root = configRoot.getChild(decrypt(""));
			XMLElement[] listDevices = null;
			Vector tempVec = new Vector();
			String[] retVal = null;
			
			if(root == null) {
			    return null;
			}
			
            listDevices = root.getChildren();
			for( int i = 0; i < listDevices.length; i++ ) 
            {
			    if( listDevices[ i ].getName().equals(decrypt("")))
			    {
			        if( listDevices[ i ].containsAttribute( decrypt("") ))
			         {
							tempVec.addElement(listDevices[ i ].getAttributeValue(decrypt("")));
					 }	    
			    }
		    }
			// Copies the Vector into a String array in the same document order.
			Object[] values = tempVec.toArray();
		    retVal = new String[ values.length ];
		    for(int i = 0; i < values.length; i++)
		    {
			     retVal[i] = (String) values[i];
		    }
			
			return retVal;
		    
        } catch (Exception e) {
			e.printStackTrace();
		    return null;
		}
    }
	
	/**
	 * Only the first child whose key attribute equals searchFor, compared case-sensitively, is
	 * used; later matches are ignored. A match with no qualifying children yields an empty array,
	 * and no match yields null.
	 */
	public String[] getValuesByAttribute(String searchFor)
    {
        try {
			XMLElement root = configRoot.getChild(decrypt(""));
			XMLElement vkTypes = null;
			XMLElement[] listDevices = null;
			XMLElement[] vkTypesArray = null;
			Vector tempVec = new Vector();
			String[] retVal = null;
			
			if(root == null) {
			    return null;
			}
			
            listDevices = root.getChildren();
			for( int i = 0; i < listDevices.length; i++ ) 
            {
			    if( listDevices[ i ].getName().equals(decrypt(""))){
			    	if( listDevices[ i ].containsAttribute( decrypt("") )){
			    		if( listDevices[ i ].getAttributeValue( decrypt("") ).equals( searchFor )){
			            	vkTypes = listDevices[ i ];
			            	vkTypesArray = vkTypes.getChildren();
			            	for( int j = 0; j < vkTypesArray.length; j++ ){
			                	if( vkTypesArray[ j ].getName().equals(decrypt("")) ){
		                    		if( vkTypesArray[ j ].containsAttribute( decrypt("") ) ){
		                        		tempVec.addElement( vkTypesArray[ j ].getAttributeValue(decrypt("")) );
		                    		}
		                		}
		            		}
			            	Object[] values = tempVec.toArray();
			            	retVal = new String[ values.length ];
				            for(int z = 0; z < values.length; z++)
				            {
					 			retVal[z] = (String)values[z];
				    		}	
			            	return retVal;                        
			    		}   
					}	
				}
		    }
		    return null;    
        } catch (Exception e) {
			e.printStackTrace();
		    return null;
		}
    }

	/**
	 * The names from getChildNames are fetched first and fix the output order. With names [a, b]
	 * and children b=2, a=1, the result is [1, 2], not document order. A name matching two
	 * children contributes both values. If getChildNames returns null, the length access throws
	 * and the catch returns null.
	 */
	public int[] getIntArrayByAttribute(String searchFor){
        try {
			
			String[] keyVal = this.getChildNames();
			XMLElement root = configRoot.getChild(decrypt(""));
			XMLElement vkTypes = null;
			XMLElement[] listDevices = null;
			XMLElement[] vkTypesArray = null;
			Vector tempVec = new Vector();
			int[] retVal = null;
			
			if (root == null){ return null; }
			
            listDevices = root.getChildren();
			for( int i = 0; i < listDevices.length; i++ ) 
            {
			    if( listDevices[ i ].getName().equals(decrypt(""))){
			    	if( listDevices[ i ].containsAttribute( decrypt("") )){
			    		if( listDevices[ i ].getAttributeValue( decrypt("") ).equals( searchFor )){
			            	vkTypes = listDevices[ i ];
			            	vkTypesArray = vkTypes.getChildren();
			            	for(int y = 0; y<keyVal.length; y++){
				            	for( int j = 0; j < vkTypesArray.length; j++ ){
				                	if( vkTypesArray[ j ].getName().equals(keyVal[y]) ){
			                    		if( vkTypesArray[ j ].containsAttribute( decrypt("") ) ){
			                        		tempVec.addElement( new Integer(
			                        			vkTypesArray[ j ].getIntAttribute(decrypt("")) ) 
			                        		);
			                    		}  
			                		}
			            		}
		            		}
			            	
			            	Object[] o = tempVec.toArray();
			            	retVal = new int[ o.length ];
				            for(int z = 0; z < o.length; z++) {
					 			int value = ((Integer)o[z]).intValue();
					 			retVal[z] = value;
				    		}	
			            	return retVal;                        
			    		}   
					}
	            }
		    }
		    return null;    
        
        } catch (Exception e) {
			e.printStackTrace();
		    return null;
		}
    }

	/**
	 * Returns the boolean attribute of the first child in the nested section whose name and
	 * selector attribute both match, ignoring case. It returns false when the section is absent,
	 * nothing matches, or any exception occurs during the scan.
	 */
	public boolean isVibraSupported()
    {	
		try
		{
			XMLElement root = configRoot.getChild(decrypt("")); 	
			XMLElement vibra = null;
			XMLElement[] listDevices = null;
			 
			if (root == null) {
				return false;
			}
			vibra = root.getChild(decrypt("")); 
			
			if (vibra == null) {
				return false;
			}
			listDevices = vibra.getChildren();
			if( listDevices != null )
			{
				for(int i = 0; i < listDevices.length; i++ ) 
	            {
					if(listDevices[i].getName().equalsIgnoreCase(decrypt("")))
					{
						if(listDevices[i].getAttributeValue( decrypt("") ).equalsIgnoreCase( decrypt("") ))
						{
							return listDevices[i].getBooleanAttribute(decrypt(""));
						}	
					}	
	            }
			} 
        	
        }
        catch(Exception e)
		{
			e.printStackTrace();	
		}
		return false;
    }
	
	/**
	 * Finds the section child whose key attribute equals parentName, then returns the int
	 * attribute of its first child named attributeName. It returns -1 when nothing is found, and
	 * after a failure it prints the names involved and the stack trace.
	 */
	private int findIntAttribute(String parentName, String attributeName)
    {
		try {
			XMLElement root = null;
			XMLElement[] firstNode = null;
			root = configRoot.getChild(decrypt(""));
			
			if( root == null ){
				return -1;
			} 
			
			firstNode = root.getChildren();
			
	        for (int i = 0; i < firstNode.length; i++) 
	        {
	            if( firstNode[i].getName().equals(decrypt("")) ) {
	            	
	            	if( firstNode[ i ].containsAttribute(decrypt("")) ) {
	                
	            		if( firstNode[ i ].getAttributeValue(decrypt("")).equals(parentName) ) {
						
	                		XMLElement[] childNode = firstNode[ i ].getChildren();
	                		for (int j = 0; j < childNode.length; j++) {
	                    		if( childNode[j].getName().equals(attributeName) ) {
	                        		if( childNode[j].containsAttribute(decrypt("")) ) {
	                            		return childNode[j].getIntAttribute(decrypt(""));               
	                        		}
	                    		}
	                		}
	            		}
	            	}
	            }
	        }
		}catch(Exception e)
		{
			System.out.println(decrypt(""));
			System.out.println(decrypt("") + attributeName);
			System.out.println(decrypt("") + parentName);
			e.printStackTrace();
		}
		return -1;
   	}

	/**
	 * Both boolean attributes must be true for a true result. The second is read only when the
	 * first is true; in the shortened mode the first alone decides.
	 */
	public boolean isEnabled()
	{
		XMLElement root = configRoot.getChild(decrypt(""));
		XMLElement vibra = root;
		
		if (flags == 0) {
			if(root == null) {
				return false;
			}
			vibra = root.getChild(decrypt("")); 
	
			if(vibra == null) {
				return false;
			}
		}
		 
		boolean enabled = vibra.getBooleanAttribute(decrypt(""));

		if (flags != 0) {
			return enabled;
		}

		if(enabled) {
			return vibra.getBooleanAttribute(decrypt(""));
        }

	 	return false;
	}

	/**
	 * Counts the matching children of the nested section and reads a trimmed attribute from each
	 * by index, so the array follows document order. Missing sections are logged as fatal and give
	 * an empty array.
	 */
	public String[] getSupportedProtocols() {

		XMLElement systemNode = this.configRoot.getChild(decrypt(""));
		XMLElement ucaNode = systemNode;
		
		if (flags == 0) {
		    if (systemNode == null) {
		       Log.fatal(this, decrypt(""), decrypt(""));
		       return new String[0];
		    }
		    ucaNode = systemNode.getChild(decrypt(""));
		
		    if (ucaNode == null) {
		    	Log.fatal(this, decrypt(""), decrypt(""));
		    	return new String[0];
		    }
		}
		int length = ucaNode.getChildCount(decrypt("")); 
		String[] retValue = new String[length];
		
		for (int i = 0; i < length; i++) {
			retValue[i] = ucaNode.getChild(decrypt(""), i).getAttributeValue(decrypt("")).trim();
		}
		return retValue;
	}
	
	public int getMemoryLimit()
    {
		XMLElement root = configRoot.getChild(decrypt(""));
		XMLElement supports = root;
        
        if (flags == 0) {
        	if (root == null) {
                return 0;
            }
            supports = root.getChild(decrypt(""));   
            if (supports == null) {
            	return 0;
            }
		}
        
        boolean supported = supports.getBooleanAttribute(decrypt(""));
        
        if( flags != 0 ) {
        	return supported ? 1 : 0;
        }
		        	
        // The value may carry a one-character unit suffix, checked case-insensitively. The first
        // suffix drops that character and shifts left by 10, so 64 becomes 65536; the second
        // shifts by 20, so 2048 or more overflows int. A plain number is returned as is, and a
        // parse failure is logged and leaves 0.
        if(supported) {
          
            if(supports.containsAttribute(decrypt(""))) {
            	
                int ramOffset = 0;
                String memLim = "";
                try {
                	memLim = supports.getAttributeValue(decrypt(""));
                
                    if(memLim.toLowerCase().endsWith("")) {
                        memLim = memLim.substring(0, memLim.length()-1) ;
                        return Integer.parseInt(memLim) << 10;
                    }
                    if(memLim.toLowerCase().endsWith("")) {
                        memLim = memLim.substring(0, memLim.length()-1) ;
                        return Integer.parseInt(memLim) << 20;
                    }
                    ramOffset = Integer.parseInt(memLim);
                } catch (Exception e) {
                	Log.error(e, this, decrypt(""), decrypt("") + memLim);                                
                }
                return ramOffset;
            }
        }
        
        return 0;
    }
    
	/**
	 * The argument goes straight to configRoot.getChild, and the element returned is part of the
	 * live tree that save writes.
	 */
	public XMLElement getXMLElement(String path) {
        
		return this.configRoot.getChild(path);
    }
	
	public int getCommandPort() {
		return commandPort;
	}
		
	public void setCommandPort(int cmdPort) {
		commandPort = cmdPort;
	}
	
	public int getMirrorPort() {
		return mirrorPort;
	}
	
	public void setMirrorPort(int mPort) {
		mirrorPort = mPort;
	}
	
	public int getSkinIndex() {
		return skinIndex;
	}
	
	public void setSkinIndex(int sIndex) {
		skinIndex = sIndex;
	}
	
	public Skin getCurrentSkin() {
		return currentSkin;
	}
	
	/**
	 * Linear search for the first skin node whose name attribute equals skinName exactly. No
	 * match, or a null name, leaves the previous selection unchanged; in the shortened mode it
	 * returns after the first node without selecting.
	 */
	public void selectSkin(String skinName) {
		
		if (skinName != null) {
					
			int nSkins = getSkinCount();
			for (int i = 0; i < nSkins; i++) {
							
				XMLElement skinNode = configRoot.getChild(decrypt(""), i);
				String currentSkinName = skinNode.getAttributeValue(decrypt(""));					
				
				if (flags == 0) {
					
					if (currentSkinName != null && currentSkinName.equals(skinName)) {
						currentSkin = new Skin(skinNode);										
						return;
					}
					
				} else {
					return;
				}
			}				
		}
	}
	
	public int getSkinCount() {
		return configRoot.getChildCount(decrypt(""));			
	}
	
	/**
	 * Names are trimmed here, but selectSkin compares the untrimmed attribute, so a name must be
	 * passed exactly as stored to select it.
	 */
	public String[] getSkinNames() {
		
		int nSkins = getSkinCount();
		String[] skinNames = new String[nSkins];		
		
		for (int i = 0; i < nSkins; i++) {
			
			XMLElement skinNode = configRoot.getChild(decrypt(""), i);
			skinNames[i] = skinNode.getAttributeValue(decrypt("")).trim();				
		}
	
		return skinNames;
	}	
	
	/**
	 * Only the last of the three nested lookups is null-checked. The parsed array must hold at
	 * least four ints, used in order as x, y, width and height.
	 */
	public Rectangle getWindowArea() {
		
		XMLElement displayNode = configRoot.getChild(decrypt("")).getChild(decrypt("")).getChild(decrypt(""));
		
		if (flags == 0) {
			if (displayNode == null) {
				return null;
			}
		}
		
		String coords = displayNode.getAttributeValue(decrypt(""));				
		
		if (coords == null) {
			return null;
		}
		
		int[] data = (int[]) ArrayParser.parseArray(coords, int.class);
		return new Rectangle(data[0], data[1], data[2], data[3]);
	}

	// Decodes an obfuscated string literal with a repeating five-value XOR key.
	private static String decrypt(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			// The key cycles with the character index, so the sixth character reuses the first
			// key, and the output has the same length as the input.
			switch (i % 5) {
				case 0:
					key = 102;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 58;
					break;
				case 3:
					key = 119;
					break;
				default:
					key = 90;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs);
	}
}
