/*
 * Downloads a JSON text source over HTTPS with Basic authentication into the shared static
 * cachedSource, then answers lookups of card text by numeric id from it. requestLoad starts the
 * download on a new thread only while cachedSource is null. resolveText turns a reading type,
 * group and card position into an id, and findBodyById parses cachedSource on every call to find
 * the matching body. Until a download succeeds, lookups return the caller's error_text.
 */
package app.moreapps;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.net.ssl.HttpsURLConnection;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cards.CardDeck;

public class RemoteSourceLoader {

    // método para carga de forma asíncrona
    public static void loadSourceAsync(final String sourceType, final String sourceName) {
        // Returns at once; the result appears later in cachedSource.
        fetchInBackground(sourceType, sourceName);
    }

    public static String decryptText(String encryptedString) {

        // The result starts as the input, so any of the caught crypto or encoding exceptions
        // returns the text unchanged. Runtime exceptions, such as bad Base64 input, are not caught
        // here.
        String decryptedString = encryptedString;

        try {

            DESKeySpec keySpec = new DESKeySpec("".getBytes("UTF8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(keySpec);

            // The input is Base64 of the DES ciphertext. The plaintext becomes a String in the
            // platform default charset.
            byte[] encrypted = Base64.decode(encryptedString, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decrypted = cipher.doFinal(encrypted);

            decryptedString = new String(decrypted);

        }
        catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch (BadPaddingException e) {
            e.printStackTrace();
        }
        catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return decryptedString;

    }

    // carta to body
    public static String resolveText(int group, CardDeck.ReadingType type, int card_position, String error_text) {

        Integer body_id = -1;
        // Ids use a one-based position, so card_position 0 maps to 1.
        Integer position = card_position + 1;

        switch (type) {

            case ONECARD:
                // For example, card_position 2 and group 1 give position 3, so 300 + 10000 + 1 =
                // 10301.
                body_id = position * 100 + 100 * 100 + group;
                break;
            case THREECARDS1:
                // Each three-card layout maps groups 1 to 3 to a different thousands block. Any
                // other group leaves body_id at -1, which matches only an entry whose id is -1.
                if (group == 1) body_id = position + 3000;
                if (group == 2) body_id = position + 5000;
                if (group == 3) body_id = position + 4000;
                break;
            case THREECARDS2:
                if (group == 1) body_id = position + 5000;
                if (group == 2) body_id = position + 4000;
                if (group == 3) body_id = position + 2000;
                break;
            case THREECARDS3:
                if (group == 1) body_id = position + 2000;
                if (group == 2) body_id = position + 1000;
                if (group == 3) body_id = position + 3000;
                break;
            case THREECARDS4:
                if (group == 1) body_id = position + 4000;
                if (group == 2) body_id = position + 1000;
                if (group == 3) body_id = position + 5000;
                break;
            case FIVECARDS:
                // For example, group 2 and card_position 0 give 2001.
                body_id = group * 1000 + position;
                break;

        }

        return findBodyById(body_id, error_text);

    }

    // carta to body
    private static String findBodyById(int id, String error_text) {

        // The map is rebuilt from cachedSource on every lookup. A later element with the same id
        // replaces an earlier one.
        Map<Integer, SourceEntry> entries = new HashMap<Integer, SourceEntry>(4);

        // A null or blank source means no download has succeeded yet, so the lookup falls back.
        if (cachedSource == null) {
            return error_text;
        }

        if (cachedSource.trim().equals("")) {
            return error_text;
        }

        try {

            // Gson must accept the text as an array or an object; otherwise the lookup falls back
            // instead of throwing.
            if (!isValidSource(cachedSource))
                return error_text;

            // Parsing starts at the first '[', skipping any prefix. A source with no '[' falls
            // back to error_text.
            JSONArray root = hasJsonArray(cachedSource) ? new JSONArray(cachedSource.substring(cachedSource.indexOf('['))) : null;
            if (root == null) return error_text;

            for (int i = 0, size = root.length(); i < size; i++) {

                JSONObject object = root.getJSONObject(i);

                SourceEntry entry = new SourceEntry();

                entry.id = object.getInt("");
                entry.body = object.getString("body");

                entries.put(entry.id, entry);
            }
        }
        catch (NumberFormatException nfe) {
            // Unlike the checks above, errors raised after validation has passed are thrown rather
            // than turned into error_text.
            throw new IllegalArgumentException("Invalid JSON format");
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }

        SourceEntry entry = entries.get(id);

        return (entry != null) ? entry.body : error_text;

    }

    /**
     * Volatile because the download thread writes it while lookups on other threads read it. It
     * stays null until a download succeeds.
     */
    public static volatile String cachedSource;

    private static void fetchInBackground(final String sourceType, final String sourceName) {

        Runnable background = new Runnable() {
            @Override
            public void run() {
                downloadSource(sourceType, sourceName);
            }
        };

        new Thread(background).start();

    }

    private static String downloadSource(String sourceType, String sourceName) {

        try {

            URL url = buildSourceUrl(sourceType, sourceName);

            // If buildSourceUrl returned null, openConnection throws here, and the catch below
            // turns that into a null result.
            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setRequestProperty("Accept", "application/json");

            String userCredentials = decryptText("")+":"+decryptText("");
            // NO_WRAP keeps the encoded credentials free of line breaks, which a header value
            // cannot contain.
            String basicAuth = "Basic " + Base64.encodeToString(userCredentials.getBytes("UTF-8"), Base64.NO_WRAP);
            con.setRequestProperty ("Authorization", basicAuth);

            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));

            StringBuilder sb = new StringBuilder(1024);
            String line;
            try {
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
            }
            finally {
                in.close();
                con.disconnect();
            }

            // Only a complete read reaches this line, so a failed download leaves any earlier
            // value in place.
            cachedSource = sb.toString();

            return sb.toString();

        }
        catch (Exception e) {
            // The background caller ignores the return value, so failures show only on stdout.
            System.out.println("Error:" + e);
            return null;
        }

    }

    private static URL buildSourceUrl(String sourceType, String sourceName) {

        URL url = null;

        try {

            // Both arguments are inserted into the path unescaped.
            url = new URL("https://publisher.example/src/"+sourceType+"/source_"+sourceName+".txt");

        }
        catch (MalformedURLException e) {

            e.printStackTrace();

        }

        return url;

    }

    private static boolean isValidSource(String source) {
        try {
            JsonElement parseResult = JsonParser.parseString(source);
            return parseResult.isJsonArray() || parseResult.isJsonObject();
        } catch (JsonParseException ignore) {
            return false;
        }
    }

    // borra todos los caracteres que hay antes de la primera "["
    private static Boolean hasJsonArray(String source) {

        // Returns true when the text contains '['. The loop shortens only the local parameter, so
        // findBodyById takes its own substring from indexOf('[').
        if (source.indexOf('[') >= 0) {
            while (source.charAt(0) != '[') {
                source = source.substring(1);
            }
            return true;
        }
        else {
            return false;
        }

    }

    // compone el texto a partir de la página web e introduce la url
    public static Boolean requestLoad(final String sourceType, final String sourceName) {

        Boolean requiereCargar = false;

        // While cachedSource is null, every call starts another download thread and returns true.
        // Once it is set, the method returns false and nothing reloads.
        if (cachedSource==null) {
            loadSourceAsync(sourceType, sourceName);
            requiereCargar = true;
        }

        return requiereCargar;

    }

}
