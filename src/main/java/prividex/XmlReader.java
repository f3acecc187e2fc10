package prividex;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fills an existing object from the named XML node read by a pull parser.
 */
public interface XmlReader<T> {

    void fromXml(XmlPullParser parser, T object, String nodeName)
            throws IOException, XmlPullParserException;

}
