/*
 * A SAX content handler that builds an RssFeed from RSS XML by mapping each closing element's name
 * onto a String setter. startDocument creates the feed. startElement clears the text buffer and
 * opens a new RssItem at each item tag. characters collects text, and endElement passes it by
 * reflection to the feed or to the current item. getFeed returns the result once parsing ends.
 */
package app.util2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import br.com.lanvato.models.RssFeed;
import br.com.lanvato.models.RssItem;

public class RssFeedHandler extends DefaultHandler
{
    
    private RssFeed feed;
    private RssItem currentItem;
    /**
     * Reset at every start tag, so it holds only the text seen since the most recent opening
     * element.
     */
    private StringBuilder textBuffer;
    
    /**
     * {@inheritDoc}*/
    @Override
    public void characters(char[] arg0, int arg1, int arg2) 
    {
        textBuffer.append(arg0, arg1, arg2);
    }
    
    /**
     * {@inheritDoc}*/
    @Override
    public void endElement(String uri, String localName, String qName) 
    {
        // Feed-level setters run only before the first item starts. currentItem is never cleared,
        // so later elements go to the latest item.
        if(feed != null && currentItem == null)
        {
            try 
            {
                if(qName != null && qName.length() > 0)
                {
                    // Builds the setter name from the tag, so title becomes setTitle. A tag with
                    // no matching setter(String) throws NoSuchMethodException, which the empty
                    // catch ignores.
                    String methodName = "set"+qName.substring(0, 1).toUpperCase(Locale.US)+qName.substring(1);
                    Method method = feed.getClass().getMethod(methodName, String.class);
                    
                    if(methodName.equals("setCategory") && currentItem.getCategory() != null)
                    {
                        return;
                    }
                    
                    method.invoke(feed, textBuffer.toString());
                }
            }
            catch(SecurityException | NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e)
            {
                
            }
        }
        else if(currentItem != null)
        {
            try
            {
                // content:encoded is renamed so that it reaches setContent. Other prefixed names
                // keep their colon, find no method and are skipped.
                if(qName.equals("content:encoded"))
                {
                    qName = "content";
                }
                
                String methodName = "set"+qName.substring(0, 1).toUpperCase(Locale.US)+qName.substring(1);
                Method method = currentItem.getClass().getMethod(methodName, String.class);
                
                // Keeps only an item's first category; later category tags are ignored.
                if(methodName.equals("setCategory") && currentItem.getCategory() != null)
                {
                    return;
                }
                
                method.invoke(currentItem, textBuffer.toString());
            }
            catch(SecurityException | NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e)
            {
                
            }
        }
    }
    
    public RssFeed getFeed() 
    {
        return feed;
    }
    
     /**
     * {@inheritDoc}*/
    @Override
    public void startDocument() 
    {
        feed = new RssFeed();
    }
    
    /**
     * {@inheritDoc}*/
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) 
    {
        // A fresh buffer per element drops the text of earlier siblings, and the parent's text
        // from before this child.
        textBuffer = new StringBuilder();
        
        if(qName.equals("item") && feed != null)
        {
            currentItem = new RssItem();
            currentItem.setFeed(feed);
            feed.addRssItem(currentItem);
        }
    }
}
