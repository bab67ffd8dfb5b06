package com.fenvimex.gamelauncher;

/**
 * One game of the launcher's game list, as read by GameListXmlParser.
 */
public class GameInfo {
    /** The package name of the game. */
    public String appUrl;
    public String downloadUrl;
    public String title;
    public String imageUrl;
    public String description;
    public String titleTag;
    public boolean installed;
}
