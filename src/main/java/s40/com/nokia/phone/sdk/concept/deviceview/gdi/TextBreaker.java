/*
 * Splits text into lines that fit a pixel width, and shortens over-long strings with a trailing
 * suffix. Characters are measured with a GDIFont when one is set, otherwise with a numeric font
 * id. Instances come from a static pool: getBreaker hands out one that is not in use, and release
 * returns it. A caller sets text and a font, then calls getNextLine repeatedly, where null means
 * no line was produced. doesNextWordFitInto can look ahead first, and its result is cached, so a
 * following getNextLine with the same width returns that line without scanning again.
 */
package s40.com.nokia.phone.sdk.concept.deviceview.gdi;

import s40.com.nokia.phone.sdk.concept.mirrors.lcdui.Font;

/**
 * TextBreaker implements string breaking algorithm for arbitrary fonts.
 */
public class TextBreaker
{
    /**
     * Starts with five breakers, filled by the static block. getBreaker replaces the array with a
     * copy one slot longer whenever every entry is in use, and it is never shrunk.
     */
    private static TextBreaker[] pool = new TextBreaker[5];

    static
    {
        for (int i = 0, len = pool.length; i < len; ++i)
        {
            pool[i] = new TextBreaker();
        }
    }

    /**
     * Returns a string that is truncated from the input string (if needed).
     *
     * @param chars The original string.
     * @param fontId Id of a font
     * @param width The maximum space (width).
     * @return The truncated string.
     */
    public static String getTruncatedString(char[] chars, int fontId, int width)
    {
        String string = new String(chars);
        // The suffix comes from decryptString, and only its result is measured and appended.
        String dots = decryptString("");
        int dotWidth = Font.stringWidth(fontId, dots);
        int sz = chars.length;

        int w = 0;
        // Text whose full measured width already fits is returned unchanged, without the suffix.
        if (Font.charsWidth(fontId, chars, 0, sz) <= width)
        {
            return string;
        }

        // Keeps the longest prefix that still leaves room for the suffix. Example: width 30,
        // suffix 6, every char 8. At index 2, 16+6+8 = 30 is not over, so w becomes 24. At index
        // 3, 24+6+8 = 38 > 30, so three chars plus the suffix are returned.
        for (int i = 0; i < sz; i++)
        {
            int charWidth = Font.charWidth(fontId, chars[i]);
            if (w + dotWidth + charWidth > width)
            {
                String reducedString = new String(chars, 0, i);
                string = reducedString + dots;
                break;
            }

            w += charWidth;
        }

        return string;
    }

    /**
     * Returns a string that is truncated from the input string (if needed).
     *
     * @param chars The original string.
     * @param gdiFont The font used for measuring.
     * @param width The maximum space (width).
     * @return The truncated string.
     */
    public static String getTruncatedGdiString(char[] chars, GDIFont gdiFont, int width)
    {
        // Same steps as getTruncatedString, but all widths come from the GDIFont instead of a font
        // id.
        String string = new String(chars);
        String dots = decryptString("");
        int dotWidth = gdiFont.stringWidth(dots);
        int sz = chars.length;

        int w = 0;
        if (gdiFont.measureChars(chars, 0, sz) <= width)
        {
            return string;
        }

        for (int i = 0; i < sz; i++)
        {
            int charWidth = gdiFont.charWidth(chars[i]);
            if (w + dotWidth + charWidth > width)
            {
                String reducedString = new String(chars, 0, i);
                string = reducedString + dots;
                break;
            }

            w += charWidth;
        }

        return string;
    }

    /**
     * fontId is used for measuring only while font is null; a GDIFont set through setGdiFont takes
     * precedence.
     */
    private int fontId = -1;
    private GDIFont font = null;
    /**
     * When false, getNextLine cuts an over-long line at the character that overflows instead of
     * after the last space or underscore. release sets it back to true.
     */
    private boolean wordWrapping = true;

    public void enableWordWrapping(boolean enabled)
    {
        this.wordWrapping = enabled;
    }

    private char[] text;
    /**
     * position is the scan cursor of getNextLine, and lineStart is the index where the next line
     * begins. After a fresh scan both point just past the returned line.
     */
    private int position;
    int lineStart;
    int wordBreak;
    String pendingLine;

    /**
     * maxWidth, pendingStart and pendingLine cache the last doesNextWordFitInto result: the width
     * asked for, where the following line starts, and the line itself. The values -1, -1 and null
     * mean nothing is cached.
     */
    int maxWidth = -1;
    int pendingStart = -1;
    private boolean inUse;

    /**
     * Synchronized because it reads and replaces the shared static pool. A returned breaker stays
     * marked inUse until release is called. While every breaker is taken, each further call grows
     * the pool by one.
     */
    public static synchronized TextBreaker getBreaker()
    {
        /* try and recycle */
        for (int i = 0, len=pool.length;i<len;++i)
        {
            TextBreaker b = pool[i];
            if (!b.inUse)
            {
                pool[i].inUse=true;
                return pool[i];
            }
        }
        /* otherwise extend */
        TextBreaker[] newPool = new TextBreaker[pool.length + 1];
        System.arraycopy(pool,0,newPool,0,pool.length);
        newPool[pool.length]= new TextBreaker();
        pool=newPool;
        pool[pool.length-1].inUse=true;
        return pool[pool.length-1];
    }

    private TextBreaker()
    {
    }

   /**
    * Clears the in-use flag and the lookahead cache and restores word wrapping. Text, fonts and
    * positions are left for the next setText or setFont to replace.
    */
   public void release()
   {
       inUse=false;
       maxWidth=-1;
       pendingStart = -1;
       pendingLine = null;
       wordWrapping = true;
   }

   /**
    * Restarts scanning at index 0. A null string becomes an empty array, so later calls see no
    * text.
    */
   public void setText(final String string)
   {
        this.lineStart = position = 0;
        this.wordBreak = 0;
        if (string == null)
        {
            text = new char[0];
            return;
        }
        text = string.toCharArray();
   }

   /**
    * Returns null once the cursor has reached the end; otherwise returns the unscanned tail
    * starting at position.
    */
   public String getRemainingText()
   {
        if (position == text.length)
        {
            return null;
        }
        return new String(text,position,(text.length-position));
   }

   public void setFont(int font)
   {
       this.fontId = font;
   }

   public void setGdiFont(GDIFont font)
   {
       this.font = font;
   }

   /**
    * Measures the next line from lineStart without consuming it, and caches it for
    * getNextLine(width). Returns true when at least one character forms a line. Here an overflow
    * always falls back to just after the last space or underscore, whatever wordWrapping says.
    * With no such break point, i returns to lineStart and false is returned. Example: "ab cd" at 5
    * px per char, width 12: the space at index 2 brings w to 15 > 12, so i becomes 3 and "ab " is
    * cached.
    */
   public boolean doesNextWordFitInto(final int width)
   {
       maxWidth = width;
       String result = null;
       pendingStart = lineStart;
       int i = pendingStart;
       int w = 0;
       int lastSPC = -1;

       if (i>=text.length)
       {
           return false;
       }

       /* scan the remaining text */
       while (i < text.length)
       {
           // \n, \r and U+2028 end a line. The break characters stay inside the returned line, and
           // \r\n is consumed as one break.
           boolean brk = (text[i] == '\n' || text[i] == '\r' || text[i]==((char)0x2028));

           if (brk)
           {
               boolean cr = (text[i] == '\r');
               i++;
               /* a CR LF pair counts as a single line break */
               if (cr && (i < text.length) && (text[i] == '\n'))
               {
                   i++;
               }

               break;
           }

           // Spaces and underscores are both break points. Lines are cut just after the last one
           // seen, so it stays at the end of the line.
           if (text[i] == ' ')
           {
            /* for non-breaking situation, always keep track of the last space */
               lastSPC = i;
           }
           else if (text[i] == '_')
           {
               lastSPC=i;
           }

          if(font != null)
          {
              w += font.charWidth(text[i]);
          }
          else w += Font.charWidth(fontId, text[i]);

           if (w > width)
           {
               if (lastSPC != -1)
               {
                   i = lastSPC + 1;
                   break;
               }

               i = lineStart;
               break;
           }

           i++;
       }


       // The line spans pendingStart to i. When i fell back to lineStart, nothing is cached and
       // pendingStart stays at lineStart.
       if (i - lineStart > 0)
       {
           result = new String(text, pendingStart, i-pendingStart);
           pendingStart=i;
       }
       else
       {
           pendingStart=i;
       }

       pendingLine = result;
       return (pendingLine != null);
   }

   /**
    * Returns the cached lookahead line only when it was computed for this same width, moving
    * lineStart to its end. Any other width discards the cache and rescans from lineStart. Returns
    * null at the end of text, when wrapping is on and the first word alone is wider than width, or
    * when the very first character overflows.
    */
   public String getNextLine(int width)
   {
       String result = null;
       if ((maxWidth!=width) || (pendingLine==null))
       {
           if (pendingLine != null)
           {
               maxWidth=-1;
               pendingStart=-1;
               pendingLine=null;
           }
           position = lineStart;
       }
       else
       {
           result = pendingLine;
           lineStart = pendingStart;
           maxWidth=-1;
           pendingStart=-1;
           pendingLine=null;
           return result;
       }

       if (position >= text.length)
       {
           return null;
       }

      int w = 0;
      int lastSPC = -1;


      /* scan the remaining text */
       while (position < text.length)
       {


           boolean brk = (text[position] == '\n' || text[position] == '\r' || (text[position]==((char)0x2028)));

           if (brk)
           {
               boolean cr = (text[position] == '\r');
               position++;
               /* a CR LF pair counts as a single line break */
               if (cr && (position < text.length) && (text[position] == '\n'))
               {
                   position++;
               }

               break;
           }

           if (text[position] == ' ')
           {
               /* for non-breaking situation, always keep track of the last space */
               lastSPC = position;
           }
           else if (text[position] == '_')
           {
               lastSPC=position;
           }

          if(font == null)
          {
              w += Font.charWidth(fontId, text[position]);
          }
          else w += font.charWidth(text[position]);

          // Without wrapping, the overflowing character is left for the next line. Example: "abcd"
          // at 5 px per char, width 12: w reaches 15 at 'c', so "ab" is returned and lineStart
          // moves to 'c'.
          if (w > width)
           {
               if ((lastSPC != -1) && wordWrapping)
               {
                   position = (lastSPC + 1);
                   break;
               }
               /* without word wrapping the line is cut at the current character */
               if (wordWrapping)
               {
                   position = lineStart;
               }
               break;
           }

           position++;
       }

       // An empty span means nothing fit or the text ended. Then null is returned and lineStart is
       // set to position.
       if (position - lineStart > 0)
        {
            result = new String(text, lineStart, position-lineStart);
            lineStart = position;
        }
        else
        {
                lineStart = position;
        }

       return result;
   }

    /**
     * XORs each character with a mask picked by its index modulo 5, so applying it twice gives
     * back the input. toCharArray returns a fresh array, so the argument string is left unchanged.
     */
    private static String decryptString(String str)
    {
        // decrypts a string, so it does not end up as plain text.
        char[] chars = str.toCharArray();
        char x = 0;
        int i = 0;
        while (i < chars.length)
        {
            x = chars[i];
            char mask = 0;
            switch (i % 5)
            {
                case 0:
                    mask = 0x63;
                    break;
                case 1:
                    mask = 0x74;
                    break;
                case 2:
                    mask = 0x6F;
                    break;
                case 3:
                    mask = 0x02;
                    break;
                default:
                    mask = 0x2B;
                    break;
            }
            chars[i] = (char)(x ^ mask);
            i++;
        }

        str = new String(chars);
        return str;
    }
}
