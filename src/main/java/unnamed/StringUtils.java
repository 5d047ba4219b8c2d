/*
 * Provides text helpers used by the UI: a byte count formatter, character-set split and join,
 * literal substring replacement, and word wrapping measured with a BitmapFont. wrapText is built
 * on split and join, and AppConfig uses split, join and replaceAll for brand names and translated
 * strings.
 */
package unnamed;

import java.util.Vector;

public final class StringUtils {
    
    /**
     * Integer division truncates: 1536 gives "1 KB", 2,097,151 gives "1 MB", 1 gives "1 byte" and
     * 0 gives "0 bytes".
     */
    public static String formatSize(int bytes)
    {
        int kb = bytes / 1024;
        int mb = kb / 1024;
        int value = 0 < mb ? mb : 0 < kb ? kb : bytes;
        String units = 0 < mb ? "MB" : 0 < kb ? "KB" : 1 == value ? "byte" : "bytes";
        return (String.valueOf(value) + " " + units);
    }
    
    /**
     * Each character of delimiter ends a token, and adjacent delimiters yield empty tokens.
     * Example: split("a,,b,", ",") gives "a", "", "b", "". An empty input gives zero tokens.
     */
    public static String[] split(String completeString, String delimiter)
    {
        StringBuffer currentToken = new StringBuffer();
        Vector tokens = new Vector();
        
        char[] srcArray = completeString.toCharArray();
        char character;
        for (int i = 0; i < srcArray.length; i++)
        {
            character = srcArray[i];
            if (0 <= delimiter.indexOf(character))
            {
                tokens.addElement(currentToken.toString());
                currentToken.setLength(0);
            }
            else
                currentToken.append(character);
        }
        if (0 < currentToken.length())
            tokens.addElement(currentToken.toString());
        else if ((0 < srcArray.length) &&
                (0 <= delimiter.indexOf(srcArray[srcArray.length - 1])))
            tokens.addElement(currentToken.toString());
        
        String[] result = new String[tokens.size()]; 
        for (int i = 0; i < result.length; i++)
            result[i] = (String)tokens.elementAt(i);
        
        return result;
    }
    
    /**
     * Appends the delimiter after every element and then cuts the last one off; an empty array
     * gives "".
     */
    public static String join(String[] srcArray, String delimiter)
    {
        StringBuffer newString = new StringBuffer();
        for (int i = 0; i < srcArray.length; i++)
        {
            newString.append(srcArray[i]);
            newString.append(delimiter);
        }
        return newString.toString().substring(0,
                Math.max(0, newString.length() - delimiter.length()));
    }
    
    /**
     * Replaces non-overlapping matches from left to right: "aaa" with "aa" replaced by "b" gives
     * "ba". An empty query returns the input unchanged.
     */
    public static String replaceAll(String completeString,
            String queryString, String replaceString)
    {
        StringBuffer newString = new StringBuffer();
        int current = 0;
        int next = 0;
        if (0 >= queryString.length())
            return completeString;
        
        next = completeString.indexOf(queryString, current);
        while (0 <= next)
        {
            newString.append(completeString.substring(current, next));
            newString.append(replaceString);
            current = next + queryString.length();
            next = completeString.indexOf(queryString, current);
        }
        newString.append(completeString.substring(current));
        return newString.toString();
    }
    
    public static String[] wrapText(String completeString, BitmapFont font, int maxWidth)
    {
        Vector paragraphs = new Vector();
        // CRs are dropped, LFs start new paragraphs and each paragraph ends a line; an empty
        // paragraph splits into no words and adds no line.
        String[] rawLines = split(completeString, "\r");
        String[] rawParagraphs = split(StringUtils.join(rawLines, ""), "\n");
        for (int i = 0; i < rawParagraphs.length; i++)
            paragraphs.addElement(split(rawParagraphs[i], " \t"));
        
        Vector formattedLines = new Vector();
        int spaceWidth = font.measure(" ");
        StringBuffer currentLine = new StringBuffer();
        String currentWord;
        for (int i = 0; i < paragraphs.size(); i++)
        {
            String[] words = (String[])paragraphs.elementAt(i);
            for (int j = 0; j < words.length; j++)
            {
                currentWord = words[j];
                // The space width is counted even for the first word of a line, so lines break
                // slightly early. A first word that is too wide starts no empty line.
                if (0 < currentLine.length() && maxWidth < (font.measure(currentLine.toString()) +
                        spaceWidth + font.measure(currentWord)))
                {
                    String line = currentLine.toString();
                    // Drops the single trailing space appended after the last word.
                    int trimLength = Math.max(0, line.length() - " ".length());
                    formattedLines.addElement(line.substring(0, trimLength));
                    currentLine.setLength(0);
                }
                currentLine.append(currentWord);
                currentLine.append(" ");
            }
            if (0 < currentLine.length())
            {
                currentLine.setLength(currentLine.length() - " ".length());
                formattedLines.addElement(currentLine.toString());
                currentLine.setLength(0);
            }
        }
        
        String[] lines = new String[formattedLines.size()];
        for (int i = 0; i < lines.length; i++)
            lines[i] = (String)formattedLines.elementAt(i);
        return lines;
    }
    
}
