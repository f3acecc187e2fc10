/*
 * Both share methods wrap an ACTION_SEND intent in the system chooser and start it with NEW_TASK,
 * so any Context can launch it, not only an activity. shareFile does nothing for a missing file.
 * Otherwise it turns the file into a FileProvider URI and grants the receiving app read access to
 * that URI.
 */
package app.media2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands a file or a text to another app through the system share sheet. Files go out as content
 * URIs of the app's FileProvider (authority package name + ".SttFileProvider").
 */
public final class FileShare {

    private FileShare() {
    }

    public static void shareFile(Context context, File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths the
        // provider is set up to serve.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".SttFileProvider", file);
        String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type == null ? "*/*" : type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, intent);
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(context, intent);
    }

    private static void start(Context context, Intent send) {
        Intent chooser = Intent.createChooser(send, "分享");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
