/*
 * Parses JSON text into a JsonObject and hands out object builders, both through one shared
 * JsonProvider.
 */
package briravo.com.bingoonlinelite;

import java.io.StringReader;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonReader;
import javax.json.spi.JsonProvider;
import javax.json.stream.JsonParsingException;

public class DataManager {

    static JsonReader reader;
    static JsonProvider provider = JsonProvider.provider();

    /**
     * Returns null when parsing fails with JsonParsingException; the reader lives in a static
     * field and is replaced on every call.
     */
    public static JsonObject getObject(String data) {
        reader = provider.createReader(new StringReader(data));
        JsonObject obj = null;

        try {
            obj = reader.readObject();
        } catch (JsonParsingException e) {}

        return obj;
    }

    public static JsonObjectBuilder getObjBuilder() {
        return provider.createObjectBuilder();
    }

}
