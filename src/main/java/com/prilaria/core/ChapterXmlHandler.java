/*
 * SAX content handler that gathers the character data of elements named "text" and, at the end of
 * the document, stores it as the owner's content. Each handler starts with an empty builder, so
 * one instance serves one parse.
 */
package com.prilaria.core;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;

final class ChapterXmlHandler
implements ContentHandler {
    final ChapterLoader owner;
    /**
     * Text from all "text" elements is joined with no separator: <text>Ab</text><text>Cd</text>
     * gives "AbCd".
     */
    private StringBuilder textBuilder;
    private String currentTag;

    ChapterXmlHandler(ChapterLoader loader) {
        this.owner = loader;
        this.textBuilder = new StringBuilder();
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        // currentTag is cleared at end tags, so only characters inside a "text" element are taken.
        if (this.currentTag.equals("text")) {
            this.textBuilder.append(ch, start, length);
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        // Clearing on any end tag drops text after a nested child: <text>a<b/>c</text> yields only
        // "a".
        this.currentTag = "";
    }

    @Override
    public final void endPrefixMapping(String prefix) {
    }

    @Override
    public final void ignorableWhitespace(char[] ch, int start, int length) {
    }

    @Override
    public final void processingInstruction(String target, String data) {
    }

    @Override
    public final void setDocumentLocator(Locator locator) {
    }

    @Override
    public final void skippedEntity(String name) {
    }

    @Override
    public final void startDocument() {
    }

    @Override
    public final void endDocument() {
        this.owner.content = this.textBuilder.toString();
    }

    @Override
    public final void startPrefixMapping(String prefix, String uri) {
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attrs) {
        // A prefixed element reports a qName such as "x:text", which does not match "text".
        if (uri.equals("") || uri == null) {
            this.currentTag = localName;
            return;
        }
        this.currentTag = qName;
    }
}
