/*
 * Mutable holder pairing a uuid with a file path and a long created_at value. It has only getters
 * and setters and no validation, so unset fields stay null or zero.
 */
package app.preferences;

public class CachedFile {
    private long created_at;
    private String file_path;
    private String uuid;

    public long getCreated_at() {
        return created_at;
    }

    public String getFile_path() {
        return file_path;
    }

    public String getUuid() {
        return uuid;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
