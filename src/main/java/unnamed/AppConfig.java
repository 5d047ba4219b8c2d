/*
 * Holds the application's global state as static fields and builds it at startup. init reads the
 * MIDlet properties, loads the bitmap font, the splash and progress images, then prefs.ini, from
 * which loadBrandSettings derives the brand names, stream modes, screen colours and baseUrl, and
 * finally starts GameScreen. loadStrings and getString read a language file in the same key=value
 * format through loadProperties. loadImages fills the icon fields and attaches them to the shared
 * AppCommand objects. Callers must run init before anything that reads fonts, prefs or session.
 */
package unnamed;

import com.evdanor.matadorr.Main;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public final class AppConfig {
    
    /**
     * Keys are stored lowercased by loadProperties, and getPref lowercases its argument, so
     * lookups ignore case; loadPrefs replaces this table, with null when prefs.ini cannot be
     * opened.
     */
    private static Hashtable prefs = new Hashtable();
    
    /**
     * Kept as is unless the "domain" property is set, in which case loadBrandSettings rebuilds it.
     */
    public static String baseUrl = "http://203.0.113.10:80/bvl";
    
    // AppName Settings
    public static String brandName;
    public static String brandId;
    public static String brandLower;
    public static String brandAlias;
    public static String settingsPrefix;
    
    //Localization
    private static final String[] languageCodes = { "en", "es" };
    /**
     * Indexed by session.language, so the order must stay in step with languageCodes.
     */
    private static final String[] languageFiles = { "/res/languages/" + languageCodes[ 0 ] + ".lang", "/res/languages/" + languageCodes[ 1 ] + ".lang" };
    /**
     * Filled by loadStrings from the file for session.language, with lowercased keys, and read by
     * getString.
     */
    private static Hashtable strings = new Hashtable();
    
    public static final String fontImages[][] = {
        { "/res/fonts/fontArial.png" }
    };
    
    /**
     * Passed to BitmapFont.load together with fontImages[0] when fonts[0] is built in init.
     */
    public static final int fontWidths[] = {
        
        
        
        4,4,8,9,9,17,13,4,6,6,7,10,4,6,4,6,10,7,10,10,10,10,10,10,10,10,4,4,10,10,10,10,
        17,13,12,12,12,11,10,12,12,4,10,12,10,13,12,12,11,12,13,11,12,12,13,17,11,12,11,6,6,6,
        10,11,5,10,10,9,10,9,8,10,10,4,6,9,4,14,10,10,10,10,7,9,7,10,9,15,9,11,9,8,
        4,8,10,10,15,11,12,9,12,9,12,13,11,11,9,11,9,12,10,4,11,6,12,10,12,10,13,7,13,7,
        11,9,11,9,10,12,12,4,11,9,11,12,4,11,7,14,7,9,10,6,11,9,7,10,12,10,5,11,9,4,
        12,6,7,9,15,14,15,10,13,13,13,13,13,13,18,12,11,11,11,11,5,5,7,7,17,12,12,12,
        12,12,12,8,14,12,12,12,12,12,11,10,10,10,10,10,10,10,14,9,9,9,9,9,5,5,
        7,7,15,10,10,10,10,10,10,10,10,10,10,10,10,11,10,11

                    
    };
    
    //Progress Bars
    public static Image[] progressFrames = new Image[ 11 ];
    /**
     * Fixed-point position with 8 fractional bits, so progressIndex / 256 is the frame number; see
     * nextProgressFrame.
     */
    public static int progressIndex = 0;
    
    //UI Resources
    public static Image iconExclamation;
    public static Image iconFolder;
    public static Image iconRadio;
    public static Image iconCheck;
    public static Image iconPlay;
    public static Image iconPause;
    
    public static Image typeVideo;
    public static Image typeImage;
    public static Image typeSound;
    public static Image typeText;
    
    public static Image menuNext;
    public static Image menuPrev;
    public static Image menuOpen;
    public static Image menuRefresh;
    public static Image menuChannels;
    public static Image menuSettings;
    public static Image menuPlay;
    public static Image menuDownload;
    public static Image menuSend;
    public static Image menuInfo;
    public static Image menuPause;
    public static Image menuScrFull;
    public static Image menuSoundUp;
    public static Image menuSoundDown;
    public static Image menuSoundMute;
    public static Image menuSoundNormal;
    
    //Ad Image
    public static Image adImage1;
    public static Image adImage2;
    public static Image adImage3;
    public static Image splashImage;    
    
    //Fonts
    public static BitmapFont[] fonts = new BitmapFont[ 1 ];
    
    //Ads Setting
    public static boolean adsShown = false;
    
    //Commands
    public static AppCommand cmdOK = new AppCommand( Command.OK );
    /**
     * Several commands share a Command type (OK, CANCEL or EXIT) and are told apart by identity,
     * as UpdateAlert does; their labels are set in loadStrings and their icons in loadImages.
     */
    public static AppCommand cmdCancel = new AppCommand( Command.CANCEL );
    public static AppCommand cmdYes = new AppCommand( Command.OK );
    public static AppCommand cmdNo = new AppCommand( Command.CANCEL );
    public static AppCommand cmdExit = new AppCommand( Command.EXIT );
    public static AppCommand cmdBack = new AppCommand( Command.OK );
    public static AppCommand cmdSelect = new AppCommand( Command.OK );
    public static AppCommand cmdRefresh = new AppCommand( Command.OK );
    public static AppCommand cmdChannels = new AppCommand( Command.OK );
    public static AppCommand cmdSettings = new AppCommand( Command.OK );
    public static AppCommand cmdDownload = new AppCommand( Command.OK );
    public static AppCommand cmdSend = new AppCommand( Command.OK );
    public static AppCommand cmdDetails = new AppCommand( Command.OK );
    public static AppCommand cmdPlay = new AppCommand( Command.OK );
    public static AppCommand cmdPause = new AppCommand( Command.OK );
    public static AppCommand cmdScrFull = new AppCommand( Command.OK );
    public static AppCommand cmdInfo = new AppCommand( Command.OK );
    public static AppCommand cmdSoundMute = new AppCommand( Command.OK );
    public static AppCommand cmdSoundUnmute = new AppCommand( Command.OK );
    public static AppCommand cmdSoundUp = new AppCommand( Command.OK );
    public static AppCommand cmdSoundDown = new AppCommand( Command.OK );
    public static AppCommand cmdBackAlt = new AppCommand( Command.CANCEL );
    
    // Application state
    public static Main midlet          = null;
    public static Display display        = null;    

    
    public static Settings session      = new Settings();

    public static boolean wirelessSupported = false;
    
    public static LoginForm loginForm;
    public static Navigator adManager;
    
    public static String  phone;
    public static String  xApplication;
    public static String  appVersion;
    public static String  languageProp;
    public static String  domain;
    public static String  registerUrlProp;
    
    public static int streamCommandMode;
    public static int streamPlayerMode;    

    
    /**
     * Reads one line a char at a time and stops at LF, CR or end of stream. Returns null only when
     * the stream is already at its end; otherwise the trimmed text. A CR LF pair ends one line and
     * then yields an empty line, which loadProperties skips.
     */
    private static String readLine(InputStreamReader reader) throws Exception
    {
        int chCurrentByte = reader.read();
        if (0 > chCurrentByte)
            return null;
        
        StringBuffer currentLine = new StringBuffer();
        while ((0 <= chCurrentByte) && (10 != chCurrentByte) && (13 != chCurrentByte))
        {
            currentLine.append((char)chCurrentByte);
            chCurrentByte = reader.read();
        }
        return currentLine.toString().trim();
    }
    
    /**
     * Parses key=value lines, skipping empty lines and lines starting with ";". A line needs text
     * both before and after the first '=', so "=x" and "key=" are ignored. One pair of surrounding
     * double quotes is removed, and keys are lowercased. Example: line ` Title = "Hi" ` stores
     * "title" -> "Hi". Returns null when the resource is missing; an error partway through returns
     * the pairs read so far.
     */
    private static Hashtable loadProperties(String filename)
    {
        Hashtable ini = null;
        InputStream inputStream = null;
        try
        {
            inputStream = midlet.getClass().getResourceAsStream(filename);
            if (null == inputStream)
                throw new Exception("");
            InputStreamReader reader = new InputStreamReader(inputStream, "ISO-8859-1");
            if (null == reader)
                throw new Exception("");
            ini = new Hashtable();
            
            String currentLine = readLine(reader);
            while (null != currentLine)
            {
                if ((0 < currentLine.length()) && !currentLine.trim().startsWith(";"))
                {
                    int equalSign = currentLine.indexOf("=");
                    if ((0 < equalSign) && (currentLine.length() - 1 > equalSign))
                    {
                        String key = currentLine.substring(0, equalSign).trim();
                        String value = currentLine.substring(equalSign + 1).trim();
                        if (value.startsWith("\""))
                            value = value.substring(1);
                        if (value.endsWith("\""))
                            value = value.substring(0, value.length() - 1);
                        ini.put(key.toLowerCase(), value);
                    }
                }
                currentLine = readLine(reader);
            }
        }
        catch (Exception ex)
        {
        }
        finally
        {
            try
            {
                if (null != inputStream)
                    inputStream.close();
            }
            catch (Exception ex)
            {
            }
        }
        return ini;
    }
    
    private static void loadPrefs()
    {
        prefs = loadProperties("/ini/prefs.ini");
    }
    
    /**
     * Throws NullPointerException when prefs is null, which init catches as a failed start.
     */
    private static String getPref(String key)
    {
        return (String)prefs.get(key.toLowerCase());
    }   
    
    /**
     * Expects a lowercase character, which parseHex ensures by lowercasing first.
     */
    private static int hexDigit(char hexChar)
    {
        if (('0' <= hexChar) && ('9' >= hexChar))
            return (hexChar - '0');
        if (('a' <= hexChar) && ('f' >= hexChar))
            return (hexChar - 'a' + 10);
        return -1;
    }
    
    /**
     * Accumulates base-16 digits from the left. Example: "1A2b" is lowercased to "1a2b" and gives
     * 1, then 26, 418 and finally 6699. A null argument throws RuntimeException.
     */
    private static long parseHex(String hexStr)
    {
        if (null == hexStr)
            throw new RuntimeException("Invalid hex value.");
        int rc = 0;
        
        hexStr = hexStr.toLowerCase();
        
        int currentDigit;
        for (int i = 0; hexStr.length() > i; i++)
        {
            currentDigit = hexDigit(hexStr.charAt(i));
            rc = currentDigit + rc * 16;
        }
        return rc;
    }
    
    /**
     * Needs prefs and fonts[0] in place, so init calls it after loadPrefs and the font load.
     */
    private static void loadBrandSettings()
    {
        brandName = getPref("nameBrand");
        // Strips spaces and tabs: "My Brand" gives brandId "MyBrand", brandLower "my brand" and
        // settingsPrefix "my brandsettings".
        brandId = StringUtils.join(StringUtils.split(brandName, " \t"), "");
        brandLower = brandName.toLowerCase();
        brandAlias = brandLower;
        settingsPrefix = brandLower + "settings";
        
        try
        {
            // A missing key passes null to Integer.parseInt, which throws, so both missing and
            // non-numeric values give mode 0.
            streamCommandMode = Integer.parseInt(getPref("streamCommand"));
        }
        catch (Exception ex)
        {
            streamCommandMode = 0;
        }      
        
        try
        {
            streamPlayerMode = Integer.parseInt(getPref("streamPlayer"));
        }
        catch (Exception ex)
        {
            streamPlayerMode = 0;
        }        
        
        Screen.font = fonts[ 0 ];
        Screen.backgroundColor = (int)parseHex(getPref("colorBackground"));
        Screen.brandColor = (int)parseHex(getPref("colorBrand"));
        if (null != domain)
        {
            String server = "";
            String path = "";
            String url = domain;
            int schemeEnd = url.indexOf("://");
            int portStart, serverEnd;
            if (0 <= schemeEnd)
                url = url.substring(schemeEnd + "://".length());
            // else assume HTTP.
            portStart = url.indexOf(":");
            serverEnd = url.indexOf("/");
            int endToken = url.length();
            if (0 <= portStart)
                endToken = Math.min(endToken, portStart);
            if (0 <= serverEnd)
                endToken = Math.min(endToken, serverEnd);
            server = url.substring(0, endToken);
            if (endToken < url.length())
            {
                path = url.substring(endToken);
                if (path.endsWith("/"))
                    path = path.substring(0, path.length() - "/".length());
            }
            baseUrl = "http://" + server + path;
        }
    }
    
    /**
     * Matches case-insensitively against languageCodes; returns -1 for an unknown code.
     */
    public static int languageIndex(String languageCode)
    {
        languageCode = languageCode.toLowerCase();
        for (int i = 0; languageCodes.length > i; i++)
            if (languageCode.equals(languageCodes[i].toLowerCase()))
                return i;
        return -1;
    }
    
    /**
     * Returns null for an index outside languageCodes.
     */
    public static String languageCode(int languageIndex)
    {
        if ((0 > languageIndex) || (languageCodes.length <= languageIndex))
            return null;
        return languageCodes[languageIndex];
    }
    
    /**
     * session.language must be 0 or 1 to index languageFiles. When the file is missing this returns
     * false and leaves the labels and loginForm untouched.
     */
    public static boolean loadStrings()
    {
        strings = loadProperties(languageFiles[     session.language]);
        if (null == strings)
        {
                return false;
        }
        // getString returns null for a key absent from the file, so that command's label becomes
        // null.
        cmdOK.label = getString("cmdOK");
        cmdCancel.label = getString("cmdCancel");
        cmdYes.label = getString("cmdYes");
        cmdNo.label = getString("cmdNo");
        cmdExit.label = getString("cmdExit");
        cmdBack.label = getString("cmdBack");
        cmdSelect.label = getString("cmdSelect");
        cmdRefresh.label = getString("cmdRefresh");
        cmdChannels.label = getString("cmdChannels");
        cmdSettings.label = getString("cmdSettings");
        cmdDownload.label = getString("cmdDownload");
        cmdSend.label = getString("cmdSend");
        cmdDetails.label = getString("cmdDetails");
        cmdPlay.label = getString("cmdPlay");
        cmdPause.label = getString("cmdPause");
        cmdScrFull.label = getString("cmdScrFull");
        cmdSoundUp.label = getString("cmdSoundUp");
        cmdSoundDown.label = getString("cmdSoundDown");
        cmdSoundMute.label = getString("cmdSoundMute");
        cmdSoundUnmute.label = getString("cmdSoundUnmute");
        // cmdBackAlt, like cmdBack, takes its label from the "cmdBack" key.
        cmdBackAlt.label = getString("cmdBack");
        
        // A successful load replaces any earlier loginForm with a new LoginForm.
        AppConfig.loginForm = new LoginForm();
        return true;
    }

    /**
     * Turns each two-character sequence backslash-n in the stored text into a real newline, so a
     * value written as Line1\nLine2 renders on two lines. A null key returns null.
     */
    public static String getString(String key)
    {
        String rc = null == key ? null : (String)strings.get(key.toLowerCase());
        if (null != rc)
            rc = StringUtils.replaceAll(rc, "\\n", "\n");
        return rc;
    }
    
    /**
     * Order matters. The font is loaded before loadBrandSettings reads fonts[0], and prefs are
     * loaded before the brand settings. Any exception is printed, the remaining steps are
     * skipped and this returns false, so the MIDlet ends.
     */
    public static boolean init(Main midlet, Display display)
    {
        try{
        AppConfig.midlet = midlet;
        AppConfig.display = display;  
        // Reads the application descriptor properties; any of them is null when not declared.
        registerUrlProp = midlet.getAppProperty("registerUrl");
        xApplication = midlet.getAppProperty("xapplication");
        languageProp = midlet.getAppProperty("language");
        domain  = midlet.getAppProperty("domain");
        appVersion = midlet.getAppProperty("MIDlet-Version");
        HttpFetcher.commandListener = midlet;
        
          try
          {
              // Class.forName throws when the class is absent, which the empty catch absorbs,
              // leaving wirelessSupported false.
              Class.forName("javax.wireless.messaging.MessageConnection");
              wirelessSupported = true;
          }
          catch (Exception ex)
          {
          }  
        
        if (null != languageProp)
        {
            int languageIndex = languageIndex(languageProp);
            // An unknown language code leaves session.language at its current value.
            if (0 <= languageIndex)
                session.language      = languageIndex;
        }
        
        // Runs only for index 0, matching the single slot in fonts.
        for ( int fontIndex = 0; fontIndex <= 0; fontIndex ++ )
        {
            fonts[ fontIndex ] = BitmapFont.load( fontImages[fontIndex], 0, 12, 32, 7, 1, 32, fontWidths, -1, 15 );
        }
        
        Image.createImage( "/res/images/logo.png" );
        splashImage = Image.createImage( "/res/images/splash.png" );
        
        //Create progress frames
        for ( int index = 0; index < progressFrames.length; index ++ )
        {
            // Pads single-digit indexes with a zero, so index 3 loads "prg03.png" and index 10
            // loads "prg10.png".
            progressFrames[ index ] = Image.createImage( "/res/progress/prg" + ( ( 10 > index ) ? "0" : "" ) + String.valueOf( index ) + ".png" );
        }
        loadPrefs();
        loadBrandSettings();
        
        // Only after this step does display show GameScreen.instance; an exception in any earlier
        // step means the screen is never set.
        session.load();
        
        Settings.reset();
        
        GameScreen.start();
        
        display.setCurrent( GameScreen.instance );
        }
        catch (Exception ex){
            ex.printStackTrace();
            return false;
        }

        return true;
    }
    
    /**
     * Saves the session before tearing down; adManager is shut down only when adsShown is true,
     * and GameScreen is stopped before the display is cleared.
     */
    public static void shutdown()
    {
        AppConfig.session.save();
        if ( adsShown )
            adManager.shutdown();
        GameScreen.stop();
        
        display.setCurrent( null );
    }
    
    /**
     * All loads share one try, so the first missing image stops the rest and leaves later fields
     * and icons null; the error is only printed. CarouselScreen skips commands whose icon is null.
     */
    public static void loadImages()
    {
        try
        {
            adImage1 = Image.createImage("/res/images/ad1.png");
            adImage2 = Image.createImage("/res/images/ad2.png");
            adImage3 = Image.createImage("/res/images/ad3.png");
            
            //Assign UI resources
            iconExclamation = Image.createImage( "/res/icons/icon_exclamation.png" );
            iconFolder = Image.createImage( "/res/icons/icon_folder.png" );
            iconRadio = Image.createImage( "/res/icons/icon_radio.png" );
            iconCheck = Image.createImage( "/res/icons/icon_check.png" );
            Image.createImage( "/res/icons/icon_sound.png" );
            iconPlay = Image.createImage( "/res/icons/icon_play.png" );
            iconPause = Image.createImage( "/res/icons/icon_pause.png" );

            typeVideo =  Image.createImage( "/res/icons/type_video.png" );
            typeImage =  Image.createImage( "/res/icons/type_image.png" );
            typeSound =  Image.createImage( "/res/icons/type_sound.png" );
            typeText =  Image.createImage( "/res/icons/type_text.png" );


            //Menu  Icons
            menuNext = Image.createImage( "/res/icons/menu_next.png" );
            menuPrev = Image.createImage( "/res/icons/menu_prev.png" );
            menuOpen = Image.createImage( "/res/icons/menu_open.png" );
            menuRefresh = Image.createImage( "/res/icons/menu_refresh.png" );            
            menuChannels = Image.createImage( "/res/icons/menu_channels.png" );            
            menuSettings = Image.createImage( "/res/icons/menu_settings.png" );            
            menuDownload = Image.createImage( "/res/icons/menu_download.png" );            
            menuSend = Image.createImage( "/res/icons/menu_send.png" );            
            menuInfo = Image.createImage( "/res/icons/menu_info.png" );     
            menuPlay = Image.createImage( "/res/icons/menu_play.png" );
            menuPause = Image.createImage( "/res/icons/menu_pause.png" );
            menuScrFull = Image.createImage( "/res/icons/menu_scr_full.png" );
            menuSoundMute = Image.createImage( "/res/icons/menu_sound_mute.png" );
            menuSoundNormal = Image.createImage( "/res/icons/menu_sound_normal.png" );
            menuSoundUp = Image.createImage( "/res/icons/menu_sound_up.png" );
            menuSoundDown = Image.createImage( "/res/icons/menu_sound_dn.png" );

            // cmdOK, cmdCancel, cmdYes, cmdNo, cmdExit, cmdInfo and cmdBackAlt get no icon here.
            cmdBack.icon = menuRefresh;
            cmdSelect.icon = menuOpen;
            cmdRefresh.icon = menuRefresh;
            cmdChannels.icon = menuChannels;
            cmdSettings.icon = menuSettings;
            cmdDownload.icon = menuDownload;
            cmdSend.icon = menuSend;
            cmdDetails.icon = menuInfo;
            cmdPlay.icon = menuPlay;
            cmdPause.icon = menuPause;
            cmdScrFull.icon = menuScrFull;
            cmdSoundMute.icon = menuSoundMute;
            cmdSoundUnmute.icon = menuSoundNormal;
            cmdSoundUp.icon = menuSoundUp;
            cmdSoundDown.icon = menuSoundDown;

        }
        catch ( Exception exc )
        {
            exc.printStackTrace();
        }
    }
    
    /**
     * Advances by 204/256 of a frame per call, so frames repeat now and then: successive calls
     * read positions 0, 204, 408, 612, 816 and return frames 0, 0, 1, 2, 3. The modulo wraps at
     * 256 * 11 = 2816, keeping the frame number between 0 and 10.
     */
    public static Image nextProgressFrame()
    {
        Image rc = progressFrames[ progressIndex / 256 ];
        progressIndex += 204;
        progressIndex %= 256 * progressFrames.length;
        
        return rc;
    }    
}
