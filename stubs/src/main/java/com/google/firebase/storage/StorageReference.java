// Stand-in for Firebase Storage's object reference (in-memory bytes); not the real service.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

public class StorageReference {
    // Every stored object of every bucket, by "<bucket>/<path>", in name order.
    private static final ConcurrentSkipListMap<String, Stored> objects = new ConcurrentSkipListMap<>();

    private final FirebaseStorage storage;
    // Segments joined by "/", without leading or trailing "/"; "" is the bucket's root.
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                joined.append(joined.length() > 0 ? "/" : "").append(segment);
            }
        }
        return new StorageReference(storage, joined.toString());
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    // Reads the bytes through the default FirebaseApp's ContentResolver before returning.
    public UploadTask putFile(Uri uri) {
        // The bytes are read on the calling thread and the task returned is already complete,
        // whereas the real putFile uploads in the background and reports progress.
        try (InputStream in = FirebaseApp.getInstance().getApplicationContext().getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new FileNotFoundException(uri.toString());
            }
            objects.put(key(), new Stored(in.readAllBytes(), System.currentTimeMillis()));
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
        } catch (Exception e) {
            return new UploadTask(Tasks.forException(new StorageException("Could not read " + uri, e)));
        }
    }

    // https://localhost/v0/b/<bucket>/o/<path, encoded>?alt=media: it names this machine, so
    // nothing that opens it reaches the network; FirebaseStorage.getReferenceFromUrl reads it back.
    public Task<Uri> getDownloadUrl() {
        if (!objects.containsKey(key())) {
            return Tasks.forException(notFound());
        }
        return Tasks.forResult(new Uri.Builder().scheme("https").authority("localhost")
                .appendPath("v0").appendPath("b").appendPath(storage.bucket).appendPath("o").appendPath(path)
                .appendQueryParameter("alt", "media").build());
    }

    public Task<StorageMetadata> getMetadata() {
        Stored stored = objects.get(key());
        if (stored == null) {
            return Tasks.forException(notFound());
        }
        // Only the creation time is filled in, whereas the real metadata also carries size,
        // content type and other fields.
        return Tasks.forResult(new StorageMetadata(stored.created));
    }

    // The objects directly under this path, in name order.
    public Task<ListResult> listAll() {
        String prefix = path.isEmpty() ? storage.bucket + "/" : key() + "/";
        List<StorageReference> items = new ArrayList<>();
        for (String key : objects.subMap(prefix, prefix + Character.MAX_VALUE).keySet()) {
            String rest = key.substring(prefix.length());
            // Deeper objects are skipped outright, whereas the real listAll reports their folders
            // through ListResult.getPrefixes, which this stub lacks.
            if (rest.indexOf('/') < 0) {
                items.add(child(rest));
            }
        }
        return Tasks.forResult(new ListResult(items));
    }

    public Task<Void> delete() {
        if (objects.remove(key()) == null) {
            return Tasks.forException(notFound());
        }
        return Tasks.forResult(null);
    }

    private String key() {
        return storage.bucket + "/" + path;
    }

    private StorageException notFound() {
        return new StorageException("Object does not exist at location: gs://" + key(), null);
    }

    private static final class Stored {
        final byte[] bytes;
        final long created;

        Stored(byte[] bytes, long created) {
            this.bytes = bytes;
            this.created = created;
        }
    }
}
