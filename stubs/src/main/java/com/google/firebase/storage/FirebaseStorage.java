// Stand-in for Firebase Storage (in-memory bytes by bucket and path); not the real service.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseStorage {
    private static final Map<String, FirebaseStorage> instances = new HashMap<>();

    final String bucket;

    private FirebaseStorage(String bucket) {
        this.bucket = bucket;
    }

    // The bucket of the default FirebaseApp's options.
    public static FirebaseStorage getInstance() {
        String bucket = FirebaseApp.getInstance().getOptions().getStorageBucket();
        if (bucket == null) {
            throw new IllegalStateException("FirebaseApp has no storage bucket");
        }
        return forBucket(bucket);
    }

    // url is "gs://<bucket>".
    public static FirebaseStorage getInstance(String url) {
        Uri uri = Uri.parse(url);
        if (!"gs".equals(uri.getScheme()) || uri.getAuthority() == null) {
            throw new IllegalArgumentException("not a gs:// bucket URL: " + url);
        }
        return forBucket(uri.getAuthority());
    }

    static synchronized FirebaseStorage forBucket(String bucket) {
        FirebaseStorage storage = instances.get(bucket);
        if (storage == null) {
            storage = new FirebaseStorage(bucket);
            instances.put(bucket, storage);
        }
        return storage;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    // Takes "gs://<bucket>/<path>" or a download URL of StorageReference.getDownloadUrl(), in
    // whichever bucket it names.
    public StorageReference getReferenceFromUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // The URL's bucket may differ from this instance's, whereas the real getReferenceFromUrl
        // throws IllegalArgumentException on such a mismatch.
        if ("gs".equals(scheme) && uri.getAuthority() != null) {
            return forBucket(uri.getAuthority()).getReference().child(uri.getPath() == null ? "" : uri.getPath());
        }
        List<String> segments = uri.getPathSegments();
        if (("https".equals(scheme) || "http".equals(scheme)) && segments.size() == 5
                && segments.get(0).equals("v0") && segments.get(1).equals("b") && segments.get(3).equals("o")) {
            return forBucket(segments.get(2)).getReference().child(segments.get(4));
        }
        throw new IllegalArgumentException("not a storage URL: " + url);
    }
}
