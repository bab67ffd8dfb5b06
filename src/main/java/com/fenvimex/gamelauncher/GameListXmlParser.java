/*
 * Parses a game list XML stream with the JDK's DOM parser into GameInfo objects, one per game
 * element in document order, and appends them to the list that getGameList returns. setLanguage
 * must be called before parse for it to apply, because getLocalizedText reads the language anew
 * for each title and description.
 */
package com.fenvimex.gamelauncher;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the launcher's game list:
 * <pre>
 * &lt;games&gt;
 *   &lt;game appUrl="com.example.game" downloadUrl="market://..." imageUrl="http://..." titleTag="NEW"&gt;
 *     &lt;title lang="en"&gt;...&lt;/title&gt; &lt;description lang="en"&gt;...&lt;/description&gt;
 *   &lt;/game&gt;
 * &lt;/games&gt;
 * </pre>
 * Title and description are taken in the set language, or in English when the game has none.
 */
public class GameListXmlParser {
    private static final String DEFAULT_LANGUAGE = "en";

    private String language = DEFAULT_LANGUAGE;
    private final ArrayList<GameInfo> gameList = new ArrayList<GameInfo>();

    public void setLanguage(String language) {
        this.language = language;
    }

    public void parse(InputStream inputStream) throws Exception {
        final NodeList games = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(inputStream).getElementsByTagName("game");
        for (int index = 0; index < games.getLength(); index++) {
            final Element game = (Element) games.item(index);
            final GameInfo gameInfo = new GameInfo();
            // DOM getAttribute returns an empty string, not null, for an attribute the element
            // lacks, so these four fields are never null.
            gameInfo.appUrl = game.getAttribute("appUrl");
            gameInfo.downloadUrl = game.getAttribute("downloadUrl");
            gameInfo.imageUrl = game.getAttribute("imageUrl");
            gameInfo.titleTag = game.getAttribute("titleTag");
            gameInfo.title = getLocalizedText(game, "title");
            gameInfo.description = getLocalizedText(game, "description");
            // Each parse call appends to the same list, so parsing two streams gives one list
            // holding the games of both.
            gameList.add(gameInfo);
        }
    }

    /**
     * Returns the text of the first tagName element under the game whose lang equals the set
     * language. Failing that, it returns the last English one, and failing that, an empty string.
     * With language "de" and title elements lang="en" then lang="fr", the loop keeps the English
     * text and returns it after the loop ends.
     */
    private String getLocalizedText(Element game, String tagName) {
        String text = "";
        final NodeList elements = game.getElementsByTagName(tagName);
        for (int index = 0; index < elements.getLength(); index++) {
            final Element element = (Element) elements.item(index);
            final String lang = element.getAttribute("lang");
            if (lang.equals(language)) {
                return element.getTextContent();
            } else if (lang.equals(DEFAULT_LANGUAGE)) {
                text = element.getTextContent();
            }
        }
        return text;
    }

    public ArrayList<GameInfo> getGameList() {
        return gameList;
    }
}
