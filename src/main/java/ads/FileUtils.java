/*
 * Builds screenshot file names from the imageFormat preference and a timestamp, turns paths into
 * URIs, recognises images by file name and copies folder trees. It also reads, writes and deletes
 * one file in the app's data directory named by AppState.adDataFileName; those three methods build
 * the same path. I/O failures in the read and write helpers are printed, not thrown.
 */
package ads;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.symedor.easyscreenshot.datalayers.storage.AppPref;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Helpers for screenshot file names, content URIs and the server's ad data file in the app's
 * private data directory.
 */
public class FileUtils {

    /**
     * Both fields are computed once, when the class loads.
     */
    public static final String screenshotDirPath = Environment.getExternalStorageDirectory() + "/Easy ScreenShot/";
    public static final File externalStorageDir = Environment.getExternalStorageDirectory();

    /**
     * Copies source's files and subfolders into target, recursively, replacing files of the same
     * name. When target lies inside source it is skipped, so the copy cannot recurse into itself.
     */
    public static void copyFolder(File source, File target) throws IOException {
        if (source.isDirectory()) {
            if (!target.exists()) target.mkdirs();
            String[] children = source.list();
            // list returns null on an I/O error, and then nothing is copied.
            if (children == null) return;
            for (String child : children) {
                File from = new File(source, child);
                if (!from.equals(target)) copyFolder(from, new File(target, child));
            }
        } else {
            try (FileInputStream in = new FileInputStream(source);
                 java.io.FileOutputStream out = new java.io.FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) out.write(buffer, 0, read);
            }
        }
    }


    /**
     * Same path as readAdDataFile and writeAdDataFile use.
     */
    public static void deleteAdDataFile(Context context) {
        File file = new File(context.getApplicationInfo().dataDir + "/" + AppState.adDataFileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * The name is "Screenshot" plus a yyyyMMdd_HHmmss timestamp, ending in .jpg for format 1 or
     * .png for format 2. Any other value returns an empty string. Timestamps have one-second
     * resolution, so two calls within the same second produce the same name.
     */
    public static String buildScreenshotFileName(Context context) {
        final AppPref pref = AppPref.getInstance(context);
        String fileName = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

        int imageFormat = pref.getValue("imageFormat", 1);
        switch (imageFormat) {
            case 1:
                fileName = "Screenshot" + dateFormat.format(Calendar.getInstance().getTime()) + ".jpg";
                break;
            case 2:
                fileName = "Screenshot" + dateFormat.format(Calendar.getInstance().getTime()) + ".png";
                break;
        }

        return fileName;
    }

    /**
     * From Android 7 on, it returns a content URI from FileProvider under the given authority,
     * which must match a provider declared for the app. Earlier versions get a plain file URI.
     */
    public static Uri getUriForFile(Context context, String filePath) {
        File file = new File(filePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, "com.symedor.easyscreenshot.provider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Judges only by the extension: "a.png" guesses image/png and returns true, while a name with
     * no known extension guesses null and returns false.
     */
    public static boolean isImageFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.indexOf("image") == 0;
    }

    /**
     * Reads the whole file into a buffer sized by available() and decodes it with the default
     * charset. A missing file or any other IOException returns an empty string.
     */
    public static String readAdDataFile(Context context) {
        String content = "";
        try {
            File file = new File(context.getApplicationInfo().dataDir + "/" + AppState.adDataFileName);
            FileInputStream stream = new FileInputStream(file);
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            content = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * FileWriter replaces any earlier content instead of appending.
     */
    public static void writeAdDataFile(Context context, String content) {
        try {
            Writer writer = new FileWriter(context.getApplicationInfo().dataDir + "/" + AppState.adDataFileName);
            writer.write(content);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
