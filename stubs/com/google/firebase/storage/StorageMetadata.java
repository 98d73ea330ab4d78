// Stand-in for com.google.firebase.storage.StorageMetadata (firebase-storage 16), for this app's
// code under Robolectric.
package com.google.firebase.storage;

/**
 * This keeps only the content type and, unlike Firebase, offers no getters.
 */
public class StorageMetadata {

    private final String contentType;

    private StorageMetadata(String contentType) {
        this.contentType = contentType;
    }

    public static class Builder {

        private String contentType;

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(contentType);
        }
    }
}
