/*
 * Parses decoded config XML into MenuModel items. It finds the menu element inside data, then
 * walks each item element and reads its type, title, sub and icon attributes, URL-decoding title
 * and sub. Type 1 takes its value from a url child. Types 2 and 4 collect several child tags into
 * the item's extra fields. Items get consecutive indexes in order of appearance, and any parse
 * error discards every item read so far.
 */
package co.jaldera.livewallpaper.config.source;

import android.util.Xml;

import co.jaldera.livewallpaper.ld828043.model.ItemType;
import co.jaldera.livewallpaper.ld828043.model.MenuModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class XmlConfigSource implements MenuSource {
	/**
	 * With an empty namespace, getAttributeValue matches plain attributes that have no namespace.
	 */
	private static String XML_NAMESPACE = "";

	private final InputStream input;

	XmlConfigSource(final InputStream in) {
		this.input = in;
	}

	/**
	 * Advances the parser until it finds a start tag named tagName, which returns true, or an end
	 * tag named endTagName, which returns false; reaching the end of the document also returns
	 * false. The parser is left on the matching tag, so callers can read its attributes or text
	 * next. The end tag bounds the search: for example, the item loop stops at the closing menu
	 * tag.
	 */
	private static boolean seekTag(XmlPullParser parser, final String tagName,final String endTagName)
			throws IOException, XmlPullParserException {
		boolean result = true;
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equalsIgnoreCase(tagName)) {
					return true;
				}
			}
			if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equalsIgnoreCase(endTagName)) {
					return false;
				}
			}
		}
		result = false;
		return result;
	}

	@Override
	public List loadItems() {
		final LinkedList items = new LinkedList();
		// Only items of type 1, 2 or 4 take an index. Items of types 1, 3 and 2, in that order,
		// therefore get indexes 0 and 1, with no gap.
		int index = 0;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(input, "UTF-8");
			if (seekTag(parser, "menu", "data")) {
				while (seekTag(parser, "item", "menu")) {
					// A missing type, title, sub or icon attribute makes parseInt or trim throw,
					// and the catch below then clears the whole list.
					final int type = Integer.parseInt(parser.getAttributeValue(
							XML_NAMESPACE, "type"));
					final String title = URLDecoder.decode(
							parser.getAttributeValue(XML_NAMESPACE, "title")
									.trim());
					final String desc = URLDecoder.decode(
							parser.getAttributeValue(XML_NAMESPACE, "sub")
									.trim());
					final String thumb = parser.getAttributeValue(
							XML_NAMESPACE, "icon").trim();
					if (type == 1) { // menuitem
						final MenuModel item = new MenuModel(index++, title, desc, thumb, 
								ItemType.Url);
						// The url child's text becomes extra as it is, with no trimming or
						// decoding.
						seekTag(parser, "url", "item");
						item.extra = parser.nextText();
						items.add(item);
					} else if (type == 2) {
						final MenuModel item = new MenuModel(index++, title, desc, thumb, 
								ItemType.Dialog);
						// Reads child tags until this item's end tag. The item is added only when
						// that tag is reached, so an item cut off by the end of the document is
						// dropped.
						int eventType = parser.getEventType();
						while (eventType != XmlPullParser.END_DOCUMENT) {
							eventType = parser.next();
							if (eventType == XmlPullParser.START_TAG) {
								String tagName = parser.getName();
								if (tagName.equalsIgnoreCase("url")) {
									item.extra = parser.nextText().trim();
								} else if (tagName.equalsIgnoreCase("desc")) {
									String tempDesc = parser.nextText().trim();
									tempDesc = URLDecoder.decode(tempDesc);
									item.extra2 = tempDesc;
								} else if (tagName.equalsIgnoreCase("pkg")) {
									item.setExtra3(parser.nextText().trim());
								} else if (tagName.equalsIgnoreCase("name")) {
									String tempName = parser.nextText().trim();
									tempName = URLDecoder.decode(tempName);
									item.extra5 = tempName;
								} else if (tagName.equalsIgnoreCase("title")) {
									String tempTitle = parser.nextText().trim();
									tempTitle = URLDecoder.decode(tempTitle);
									item.extra4 = tempTitle;
								} else if (tagName.equalsIgnoreCase("code")) {
									// The code text must parse as an integer, or the exception
									// clears the whole list.
									item.extra8 = Integer.parseInt(parser
											.nextText().trim());
								} else if (tagName.equalsIgnoreCase("class")) {
									item.extra6 = parser.nextText().trim();
								}
							} else if (eventType == XmlPullParser.END_TAG) {
								if (parser.getName().equalsIgnoreCase("item")) {
									items.add(item);
									break;
								}
							}
						}
					} else if (type == 4) {
						final MenuModel item = new MenuModel(index++, title, desc, thumb, 
								ItemType.DetailDialog);
						// Same walk as type 2, plus brief into extra7 and icon into extra9.
						int eventType = parser.getEventType();
						while (eventType != XmlPullParser.END_DOCUMENT) {
							eventType = parser.next();
							if (eventType == XmlPullParser.START_TAG) {
								String tagName = parser.getName();
								if (tagName.equalsIgnoreCase("url")) {
									item.extra = parser.nextText().trim();
								} else if (tagName.equalsIgnoreCase("desc")) {
									String tempDesc = parser.nextText().trim();
									tempDesc = URLDecoder.decode(tempDesc);
									item.extra2 = tempDesc;
								} else if (tagName.equalsIgnoreCase("pkg")) {
									item.setExtra3(parser.nextText().trim());
								} else if (tagName.equalsIgnoreCase("name")) {
									String tempName = parser.nextText().trim();
									tempName = URLDecoder.decode(tempName);
									item.extra5 = tempName;
								} else if (tagName.equalsIgnoreCase("title")) {
									String tempTitle = parser.nextText().trim();
									tempTitle = URLDecoder.decode(tempTitle);
									item.extra4 = tempTitle;
								} else if (tagName.equalsIgnoreCase("brief")) {
									String tempBrief = parser.nextText().trim();
									tempBrief = URLDecoder.decode(tempBrief);
									item.extra7 = tempBrief;
								} else if (tagName.equalsIgnoreCase("icon")) {
									item.extra9 = parser.nextText().trim();
								} else if (tagName.equalsIgnoreCase("code")) {
									item.extra8 = Integer.parseInt(parser
											.nextText().trim());
								} else if (tagName.equalsIgnoreCase("class")) {
									item.extra6 = parser.nextText().trim();
								}
							} else if (eventType == XmlPullParser.END_TAG) {
								if (parser.getName().equalsIgnoreCase("item")) {
									items.add(item);
									break;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a bad number or a missing attribute, returns an empty list
			// instead of a partial one.
			items.clear();
		}
		return items;
	}

}
