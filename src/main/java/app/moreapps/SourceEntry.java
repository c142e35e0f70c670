package app.moreapps;

/**
 * Entry in server JSON file
 */
public class SourceEntry {

    public String body;
    public int id;

}
