package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import standin.server.StandInServer.Reply;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Part of the stand-in for the app's own server: the market indexes feed (api.indices.IndicesApi), one list
 * per group. The server publishes the figures of its data file, indices.json beside this class; they are
 * the same for every user and need no sign-in.
 */
final class Indices {
    private final JsonObject feed;

    Indices() {
        try (Reader in = new InputStreamReader(Indices.class.getResourceAsStream("indices.json"), StandardCharsets.UTF_8)) {
            feed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    Reply feed() {
        return Reply.json(200, feed);
    }
}
