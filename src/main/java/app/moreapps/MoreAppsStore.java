/*
 * Keeps up to four cross-promotion entries (icon name, title, link, font) in the default
 * SharedPreferences and refreshes them from a per-app, per-language JSON file on a server.
 * refreshFromServer downloads on a new thread, copies sixteen JSON values into the private staging
 * fields, and saveMoreApps writes them under keys such as moreappstitle2. The get methods then
 * read preferences, treat any value containing "none" as absent and substitute a default. The
 * constructor must run before the static icon methods, because it stores the Context they use for
 * resources.
 */
package app.moreapps;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import money.tarot.reading.hd.daily.R;

import org.json.JSONObject;

import config.AppFlags;

public class MoreAppsStore {

    SharedPreferences.Editor editor;
    String language;
    SharedPreferences prefs;
    String appKey;
    /**
     * This is static and overwritten by each constructor call. loadIconDrawable and
     * getIconDrawable read it, so an instance must be created first.
     */
    static Context appContext;

    /**
     * These are the staging values for slot 0; the three blocks below hold slots 1 to 3. They
     * start as "none" and reach preferences only through saveMoreApps.
     */
    private String moreAppsIcon0 = "none";
    private String moreAppsTitle0 = "none";
    private String moreAppsUri0 = "none";
    private String moreAppsFont0 = "none";

    private String moreAppsIcon1 = "none";
    private String moreAppsTitle1 = "none";
    private String moreAppsUri1 = "none";
    private String moreAppsFont1 = "none";

    private String moreAppsIcon2 = "none";
    private String moreAppsTitle2 = "none";
    private String moreAppsUri2 = "none";
    private String moreAppsFont2 = "none";

    private String moreAppsIcon3 = "none";
    private String moreAppsTitle3 = "none";
    private String moreAppsUri3 = "none";
    private String moreAppsFont3 = "none";


    /**
     * Downloads the named PNG synchronously on the calling thread and wraps the decoded bitmap for
     * appContext's resources. Network and stream errors propagate to the caller.
     */
    public static Drawable loadIconDrawable(String icon_name) throws IOException {

        String url = buildIconUrl(icon_name);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();

        connection.connect();
        InputStream input = connection.getInputStream();

        Bitmap x = BitmapFactory.decodeStream(input);
        input.close();
        connection.disconnect();
        Drawable d = new BitmapDrawable(appContext.getResources(), x);

        return d;

    }

    public static Drawable getIconDrawable(String icon_name) {

        Drawable icon;

        try {
            icon = loadIconDrawable(icon_name);
        }
        catch (Exception e) {

            Log.i(AppFlags.TAG, "MoreAppsValues.getIconDrawable() error: "+e) ;

            // Any exception from the download or decode falls back to the bundled icon_all
            // drawable, so the caller gets a drawable instead of an exception.
            icon = appContext.getResources().getDrawable(R.drawable.icon_all);

        };

        return icon;

    }

    public static String buildIconUrl(String icon_name) {

        return "http://publisher.example/ads/_icons/" + icon_name + ".png";

    }

    private JSONObject fetchConfig() {

        try {

            // The path is built from appKey, then language, then appKey again with .txt, so each
            // app and language has its own file. language was fixed at construction.
            URL url = new URL("http://publisher.example/ads/"+appKey+"/"+language+"/"+appKey+".txt");

            HttpURLConnection con = (HttpURLConnection) url.openConnection();

            con.setRequestMethod("GET");
            con.setRequestProperty("Accept", "application/json");

            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));

            StringBuilder sb = new StringBuilder();
            String line;

            try {
                // readLine drops line endings, so the lines are joined with nothing between them
                // before parsing.
                while ((line = in.readLine()) != null) { sb.append(line); }
            }
            finally {
                in.close();
                con.disconnect();
            }

            JSONObject moreAppsJSON = new JSONObject(sb.toString());
            return moreAppsJSON;
        }
        catch (Exception e) {
            // Any failure (network, HTTP error, malformed JSON) becomes null, which
            // refreshFromServer treats as nothing to save.
            System.out.println("Error:" + e);
            return null;
        }

    }

    // Constructor //
    public MoreAppsStore(Context context) {

        appContext = context;

        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.editor = prefs.edit();
        this.appKey = context.getResources().getString(R.string.appkey);

        // Read once here. A stored languagelocale overrides the device language, and later changes
        // to it do not affect this instance's URL.
        this.language = prefs.getString("languagelocale", LocaleUtil.currentLanguage());

    }

    // Métodos //

    public String getUri(int id) {

        String uri = prefs.getString("moreappsuri"+id,"none");

        // The check uses contains, not equals, so any stored link with "none" anywhere in it also
        // falls back to the redappzhomepage string resource.
        if (uri.contains("none")) {
            return appContext.getString(R.string.redappzhomepage);
        }
        else {
            return prefs.getString("moreappsuri" + id, "none");
        }

    }

    /**
     * Checks only slot 0; slots 1 to 3 may still hold "none".
     */
    public Boolean isMoreAppsComplete() {

        if ( (!prefs.getString("moreappsicon0","none").contains("none")) &&
                (!prefs.getString("moreappstitle0","none").contains("none")) &&
                (!prefs.getString("moreappsuri0","none").contains("none")) &&
                (!prefs.getString("moreappsfont0","none").contains("none"))) {
            return true;
        }
        else {
            return false;
        }

    }

    public Boolean shouldShowDialog() {

        Boolean popup;

        // The counter starts at 1 and grows by one per call. With period 4 the result is false
        // whenever the counter is a multiple of 4, so counters 1, 2, 3, 4, 5 give true, true,
        // true, false, true.
        int contador = prefs.getInt("nextdialog", 1);
        int periodo = 4;
        popup = !(contador % periodo == 0);

        editor.putInt("nextdialog", contador + 1);
        // commit writes synchronously, so the incremented counter is stored before the result is
        // returned.
        editor.commit();

        return popup;

    }

    /**
     * Writes all sixteen staging fields in one commit, including any still at "none".
     * refreshFromServer calls it from its background thread.
     */
    public void saveMoreApps() {

        editor.putString("moreappsicon0", moreAppsIcon0);
        editor.putString("moreappstitle0", moreAppsTitle0);
        editor.putString("moreappsuri0", moreAppsUri0);
        editor.putString("moreappsfont0", moreAppsFont0);

        editor.putString("moreappsicon1", moreAppsIcon1);
        editor.putString("moreappstitle1",moreAppsTitle1);
        editor.putString("moreappsuri1", moreAppsUri1);
        editor.putString("moreappsfont1", moreAppsFont1);

        editor.putString("moreappsicon2", moreAppsIcon2);
        editor.putString("moreappstitle2",moreAppsTitle2);
        editor.putString("moreappsuri2", moreAppsUri2);
        editor.putString("moreappsfont2", moreAppsFont2);

        editor.putString("moreappsicon3", moreAppsIcon3);
        editor.putString("moreappstitle3",moreAppsTitle3);
        editor.putString("moreappsuri3", moreAppsUri3);
        editor.putString("moreappsfont3", moreAppsFont3);

        editor.commit();

    }

    public String getFont(int id) {

        // A missing font yields "astro", which getTypeface maps to Trajan.
        if (prefs.getString("moreappsfont"+id,"none").contains("none")) {
            return "astro";
        }
        else {
            return prefs.getString("moreappsfont" + id, "none");
        }

    }

    public Typeface getTypeface(int id) {

        Typeface typeface;

        // "astro" is checked before "meta", so a name containing both gets Trajan. Any other name,
        // e.g. "serif", also gets Trajan.
        if ( this.getFont(id).contains("astro")) {
            typeface = FontLoader.fontTrajan;
        }
        else if ( this.getFont(id).contains("meta")) {
            typeface = FontLoader.fontMetamorphous;
        }
        else {
            typeface = FontLoader.fontTrajan;
        }

        return typeface;
    }

    public Drawable getIcon(int id) {

        String icon_name = prefs.getString("moreappsicon"+id,"none");

        // A name other than "none" goes to getIconDrawable, which downloads on the calling thread,
        // so this call can block.
        if (icon_name.contains("none")) {
            return appContext.getResources().getDrawable(R.drawable.icon_all);
        }
        else {
            return getIconDrawable(icon_name);
        }

    }

    public void refreshFromServer() {

        // Runs on a new thread so fetchConfig's network I/O stays off the caller. Nothing waits
        // for it, so the getters return the old preferences until saveMoreApps commits.
        Runnable background = new Runnable() {

            @Override
            public void run() {

                JSONObject moreAppsJSON = fetchConfig();

                if (moreAppsJSON != null) {

                    try {

                        // A missing key makes get throw JSONException partway through. Fields
                        // assigned before it keep their new values, later ones keep their old
                        // values, and saveMoreApps below still saves that mix.
                        moreAppsIcon0 = moreAppsJSON.get("icon0").toString();
                        moreAppsTitle0 = moreAppsJSON.get("title0").toString();
                        moreAppsUri0 = moreAppsJSON.get("uri0").toString();
                        moreAppsFont0 = moreAppsJSON.get("font0").toString();

                        moreAppsIcon1 = moreAppsJSON.get("icon1").toString();
                        moreAppsTitle1 = moreAppsJSON.get("title1").toString();
                        moreAppsUri1 = moreAppsJSON.get("uri1").toString();
                        moreAppsFont1 = moreAppsJSON.get("font1").toString();

                        moreAppsIcon2 = moreAppsJSON.get("icon2").toString();
                        moreAppsTitle2 = moreAppsJSON.get("title2").toString();
                        moreAppsUri2 = moreAppsJSON.get("uri2").toString();
                        moreAppsFont2 = moreAppsJSON.get("font2").toString();

                        moreAppsIcon3 = moreAppsJSON.get("icon3").toString();
                        moreAppsTitle3 = moreAppsJSON.get("title3").toString();
                        moreAppsUri3 = moreAppsJSON.get("uri3").toString();
                        moreAppsFont3 = moreAppsJSON.get("font3").toString();

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    // This runs whenever the download parsed, even after a partial copy.
                    saveMoreApps();

                }

            }

        };

        new Thread(background).start();

    }

    public String getTitle(int id) {

        String texto = prefs.getString("moreappstitle" + id, "none");

        // A missing title is shown as empty text rather than the "none" marker.
        if (texto.contains("none")) {
            return "";
        }

        return texto;

    }

}
