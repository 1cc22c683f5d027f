/*
 * Stand-in CRM server (not part of the app): the file store. Uploaded files are written under the
 * data folder and described by a record of type "file" (id, fileName, fileSize, suffix, userId,
 * fileUrl); GET /files/<id> sends the bytes back.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.json.JSONObject;

public final class FileStore {
    public static final String TYPE = "file";
    private final Store store;
    private final File dir;

    FileStore(Store store, File dir) {
        this.store = store;
        this.dir = dir;
    }

    /** Saves the bytes and returns the file record; fileUrl is baseUrl + "files/" + id. */
    public synchronized JSONObject save(String fileName, byte[] data, String baseUrl, String userId) throws IOException {
        int dot = fileName.lastIndexOf('.');
        JSONObject rec = store.insert(TYPE, Json.obj("fileName", fileName, "fileSize", data.length,
                "suffix", dot < 0 ? "" : fileName.substring(dot + 1), "userId", userId));
        String id = rec.optString("id");
        dir.mkdirs();
        Files.write(new File(dir, id).toPath(), data);
        return store.update(TYPE, id, Json.obj("fileUrl", baseUrl + "files/" + id));
    }

    /** The stored bytes of file id, or null when there is none. */
    public byte[] read(String id) throws IOException {
        if (store.get(TYPE, id) == null) return null;
        File f = new File(dir, id);
        return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    public JSONObject record(String id) {
        return store.get(TYPE, id);
    }
}
