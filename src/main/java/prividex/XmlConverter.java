package prividex;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Two-way XML mapping for T: toXml writes an object under the node name, and fromXml reads one
 * back from a pull parser.
 */
public interface XmlConverter<T> {

  void toXml(XmlSerializer serializer, T object, String nodeName) throws IOException;

  T fromXml(XmlPullParser parser, String nodeName) throws IOException, XmlPullParserException;
}
