// Stand-in for Matisse (com.zhihu.android:matisse), not served: picks photos through the device's own picker (ACTION_GET_CONTENT).
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Convention: SelectionCreator.forResult(requestCode) starts an ACTION_GET_CONTENT Intent for
 * result (type "image/*" or the single chosen type, Intent.EXTRA_MIME_TYPES = the chosen types,
 * Intent.EXTRA_ALLOW_MULTIPLE = maxSelectable > 1). The answer Intent carries the picked images
 * as its data Uri (one image) or as ClipData items (several). A run answers with file:// Uris;
 * obtainPathResult gives each Uri's path, which is the file path for a file:// Uri.
 */
public final class Matisse {
    final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        for (Uri uri : obtainResult(data)) {
            paths.add(uri.getPath());
        }
        return paths;
    }
}
