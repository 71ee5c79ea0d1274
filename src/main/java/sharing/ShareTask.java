package sharing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

/**
 * Shares several image files at once: each path becomes a content uri of the app's FileProvider,
 * then a chooser for ACTION_SEND_MULTIPLE opens on the UI thread.
 */
public final class ShareTask extends AsyncTask<String, Void, ArrayList<Uri>> {

    private final ArrayList<String> paths;
    private final Activity activity;

    public ShareTask(ArrayList<String> paths, Activity activity) {
        this.paths = paths;
        this.activity = activity;
    }

    @Override
    protected ArrayList<Uri> doInBackground(String... params) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(FileProvider.getUriForFile(activity, "com.norrorix.photoresizer.provider", new File(path)));
        }
        return uris;
    }

    @Override
    protected void onPostExecute(ArrayList<Uri> uris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share Images using"));
    }
}
