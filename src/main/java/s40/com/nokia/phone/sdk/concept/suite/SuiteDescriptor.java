package s40.com.nokia.phone.sdk.concept.suite;

public interface SuiteDescriptor
{
    public s40.com.sun.midp.midletsuite.InstallInfo getSuite();

    /**
     * @return Application name
     */
    public String getName();
    
    public void setVendor(final String vendor);

    public void setVersion(final String version);

    public void setUrl(final String url);

    public void setDescription(final String description);

    /**
     * @param name
     * @return property as a string.
     */
    public String getProperty(final String name);

    public String getMainClass();
    
    /**
     * @return the suite size in kilobytes, rounded up
     */
    public int getSizeKb();
}
