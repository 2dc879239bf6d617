/*
 * Parses RSS XML into an RssFeed with a SAX parser driven by RssFeedHandler, either from a given
 * stream or by opening a URL. parseFeedFromUrl opens the stream, hands it to parseFeed and closes
 * it afterwards.
 */
package app.util2;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import br.com.lanvato.models.RssFeed;

public class RssFeedParser
{
    public static RssFeed parseFeed(InputStream feedXml, String feedXmlCharset) throws SAXException, IOException
    {
        try
        {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Feeds never need external entities
            try
            {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch(SAXException e)
            {
                // the parser does not know these features and resolves no external entities
            }
            SAXParser parser = factory.newSAXParser();
            XMLReader xmlreader = parser.getXMLReader();
            RssFeedHandler rssFeedHandler = new RssFeedHandler();
            
            InputSource inputSource;
            
            // A known charset decodes the bytes through a reader. With null, the parser reads raw
            // bytes and detects the encoding from the XML itself.
            if(feedXmlCharset != null)
            {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(feedXml, feedXmlCharset));
                inputSource = new InputSource(bufferedReader);
            }
            else
            {
                inputSource = new InputSource(feedXml);
            }
            
            xmlreader.setContentHandler(rssFeedHandler);
            // Parsing runs to completion here, so the handler holds the whole feed once parse
            // returns.
            xmlreader.parse(inputSource);
            
            return rssFeedHandler.getFeed();
        }
        catch(ParserConfigurationException e)
        {
            // Configuration failures are rethrown as SAXException, so callers deal only with
            // SAXException and IOException.
            throw new SAXException(e);
        }
       
    }
    
    public static RssFeed parseFeedFromUrl(URL feedUrl, String feedXmlCharset) throws SAXException, IOException
    {
        // Opened through Firebase Performance's URL wrapper, which records network metrics for the
        // request.
        InputStream feedXml = FirebasePerfUrlConnection.openStream(feedUrl);
        try
        {
            return parseFeed(feedXml, feedXmlCharset);
        }
        finally
        {
            // Runs even when parsing throws, so the stream is released.
            feedXml.close();
        }
    }
}
