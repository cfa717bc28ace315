package com.calberel.android.framework.component.config;

import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.PList;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The ConfigParser class used to parse the plist file, returns the
 * PListobject.
 * 
 * 
 */
public class ConfigParser implements PListXMLHandler.PListParserListener
{
    private static final String TAG = ConfigParser.class.getSimpleName();
    private ConfigParseListener   configParseListener;
    private PListXMLParser        pListParser;

    /**
     * Constructor to initialize ConfigParserListener
     * 
     * @param ConfigParserListener
     */
    public ConfigParser(ConfigParseListener configParseListener)
    {
        this.configParseListener = configParseListener;
    }

    /**
     * Method to parse the environment file
     * 
     * @param InputStream
     */
    public void parseEnvironment(InputStream is)
    {
        // A stream takes precedence over a path, so the path is passed as null here.
        parsePListFile(is, null);
    }

    /**
     * Method to parse the plist file
     * 
     * @param plistFilePath
     */
    public void parseEnvironment(String plistFilePath)
    {
        parsePListFile(null, plistFilePath);
    }

    /**
     * Method to parse the plist file, invoke the by
     * parseEnvironment(InputStream inputStream) or
     * parseEnvironment(String plistFilePath)
     */
    private void parsePListFile(InputStream is, String plistFilePath)
    {
        // Only FileNotFoundException and IOException are caught and printed here. Any other
        // exception goes to the caller.
        try
        {
            if (this.pListParser == null)
            {
                this.pListParser = new PListXMLParser();
            }
            // A new handler is made for each parse, with this object as its listener, so
            // onPListParseDone receives the result.
            PListXMLHandler plistHandler = new PListXMLHandler();
            plistHandler.setParseListener(this);
            PListXMLParser parser = new PListXMLParser();
            parser.setHandler(plistHandler);
            // If both the stream and the path are null, nothing is parsed and the listener is
            // never called.
            if (is != null)
            {
                parser.parse(is);
            }
            else
                if (plistFilePath != null)
                {
                    parser.parse(plistFilePath);
                }
        }
        catch (FileNotFoundException fnfe)
        {
            fnfe.printStackTrace();
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
    }

    /**
     * Method invoke by PListParserListener when plist file parse done
     */
    @Override
    public synchronized void onPListParseDone(PList list, PListXMLHandler.ParseMode mode)
    {
        // The listener is cleared after the first result. Each ConfigParser therefore delivers at
        // most one PList, and results from later parses on the same instance are dropped.
        if (this.configParseListener != null)
        {
            this.configParseListener.setPList(list);
        }
        this.configParseListener = null;
    }
}
