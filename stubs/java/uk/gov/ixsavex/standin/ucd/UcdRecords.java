// Stand-in for the data behind the UCD API and the charity register: one JSON record per
// organisation, read from the classpath folder ucd/ (stubs/resources/ucd/<orgId>.json).
package uk.gov.ixsavex.standin.ucd;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Reads the stand-in records; each read goes to the files, so an edited record counts at once.
 */
final class UcdRecords {

    private static final Gson GSON = new Gson();

    private UcdRecords() {
    }

    /**
     * The record of the organisation, or null when there is none.
     */
    static JsonObject byOrgId(String orgId) {
        try (var in = UcdRecords.class.getClassLoader().getResourceAsStream("ucd/" + orgId + ".json")) {
            return in == null ? null : read(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Every record of the folder.
     */
    static List<JsonObject> all() {
        List<JsonObject> records = new ArrayList<>();
        try (Stream<Path> files = Files.list(Paths.get(UcdRecords.class.getClassLoader().getResource("ucd").toURI()))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json"))::iterator) {
                records.add(read(Files.newBufferedReader(file, StandardCharsets.UTF_8)));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return records;
    }

    /**
     * The record's value under the key as the given type; null when absent.
     */
    static <T> T get(JsonObject record, String key, Type type) {
        return GSON.fromJson(record.get(key), type);
    }

    private static JsonObject read(Reader reader) throws IOException {
        try (reader) {
            return GSON.fromJson(reader, JsonObject.class);
        }
    }
}
