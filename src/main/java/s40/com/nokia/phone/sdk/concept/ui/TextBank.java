/*
 * Stores strings in a static, growable array by index for later lookup with getText.
 */
package s40.com.nokia.phone.sdk.concept.ui;

public class TextBank {
	
	public static void setText(String textCollection, int index)
	{
	    if(!Device.silentMode) {
	    	// Growth adds five slots once, so index must be below old length plus five; e.g.
	    	// length 5, index 7 gives length 10.
	    	if(index >= texts.length){
	    		String newTexts[] = new String[texts.length + 5];
	    		System.arraycopy( texts, 0, newTexts,0,texts.length);
	    		texts = newTexts;
	    	}
	    } else {
	    	String newTexts[] = new String[index + texts.length];
	    	System.arraycopy( texts, 0, newTexts,0,texts.length);
	    	texts = newTexts;
	    }
		texts[index] = textCollection;
	
	}
	
	public static String getText(int index) 
	{
		// Unset slots return null; an index beyond the array throws.
		return  texts[index] ;
	}
	
	
	
	public static final int FIRST_INDEX = 0;
	
	private static String[] texts = new String[5];
	
}
