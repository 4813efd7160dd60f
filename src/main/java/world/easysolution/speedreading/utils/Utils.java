/*
 * Builds timestamped file paths under external storage and reads whole text files, from the app's
 * assets or the file system, into a string. getFullFileName joins getFolderPath, which creates the
 * folder when needed, with the name from getDateFileName. Both readers return an empty string when
 * the source cannot be opened or read.
 */
package world.easysolution.speedreading.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

public class Utils {

    private static final String FILE_NAME_FORMAT = "yyyy-MM-dd-HH-mm-ss";

    /**
     * Joins the folder path, a timestamp name and the extension, e.g. ".../notes/" +
     * "yyyy-MM-dd-HH-mm-ss" text + ".txt". Two calls within the same second produce the same name.
     */
    public static String getFullFileName(String folderName, String ext) {
        String fullFileName;
        fullFileName = getFolderPath(folderName) + "/";
        fullFileName += getDateFileName();
        fullFileName += ("." + ext);
        return fullFileName;
    }

    /**
     * Formats the current local time with FILE_NAME_FORMAT; if formatting throws, it falls back to
     * the hex hash of a random UUID.
     */
    public static  String getDateFileName() {
        try {
            Calendar rightNow = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat(FILE_NAME_FORMAT);
            return sdf.format(rightNow.getTime());
        } catch (Exception e) {
            return Integer.toHexString(UUID.randomUUID().hashCode());
        }
    }

    /**
     * Resolves the folder under the external storage root and creates it with any missing parents.
     * The mkdirs result is not checked, so the returned path may not exist. Returns null for a
     * null folder name.
     */
    public static String getFolderPath(String folder) {
        if (null != folder) {
            File file = Environment.getExternalStorageDirectory();
            File folderFile = new File(file, folder);
            if (!(folderFile.exists())) {
                folderFile.mkdirs();
            }
            return folderFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * Reads the asset as UTF-8 line by line and appends "\n" after every line, so a non-empty
     * result always ends with a newline and CRLF endings become LF. Returns "" if opening or
     * reading fails.
     */
    public static String readTextFromAssetsFile(Context context, String path) {
        String result = "";
        AssetManager assetManager = context.getResources().getAssets();

        InputStream inputStream;
        try {
            inputStream = assetManager.open(path);
            StringBuilder sb = new StringBuilder();

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            reader.close();
            result = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same line-by-line reading as readTextFromAssetsFile, but through FileReader, which uses the
     * platform default charset. A missing file returns "" before any reader is opened.
     */
    public static String readTextFromFile(File file) {
        String result = "";
        if (!file.exists())
            return result;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            StringBuilder sb = new StringBuilder();

            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            sb.trimToSize();
            result = sb.toString();
            reader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
