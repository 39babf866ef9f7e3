/*
 * Replacement for the app's cloud server, which can't be had (see CloudServer): its seed data from cloud-data.json.
 */
package com.bravero.stub.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The seed data read from {@code cloud-data.json} beside this class (products, categories, app update, firmware,
 * feedback categories and the function catalogue per device type), turned into the shapes the app reads.
 */
final class Catalogue {

    private final JsonObject root;

    private Catalogue(JsonObject root) {
        this.root = root;
    }

    static Catalogue load() {
        try (InputStream in = Catalogue.class.getResourceAsStream("cloud-data.json")) {
            if (in == null) {
                throw new IllegalStateException("cloud-data.json is not on the class path");
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new Catalogue(JsonParser.parseReader(reader).getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException("cloud-data.json can't be read", e);
        }
    }

    String text(String key) {
        return root.get(key).getAsString();
    }

    JsonObject object(String key) {
        return root.getAsJsonObject(key);
    }

    JsonArray array(String key) {
        return root.getAsJsonArray(key);
    }

    /** The product of a device type, or null when the type is unknown. */
    JsonObject type(int id) {
        for (JsonElement type : array("types")) {
            if (type.getAsJsonObject().get("id").getAsInt() == id) {
                return type.getAsJsonObject();
            }
        }
        return null;
    }

    String categoryName(int id) {
        for (JsonElement category : array("categories")) {
            if (category.getAsJsonObject().get("id").getAsInt() == id) {
                return category.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    /** The function groups of a device type as {@code app/getDevicesDetail} lists them, or null without a catalogue. */
    JsonArray commandTree(int typeId, String baseUrl) {
        JsonArray groups = catalogue(typeId);
        return groups == null ? null : tree(groups, baseUrl);
    }

    private JsonArray tree(JsonArray nodes, String baseUrl) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < nodes.size(); i++) {
            JsonObject node = nodes.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", node.get("id").getAsInt());
            item.addProperty("name", node.get("name").getAsString());
            item.addProperty("icon", baseUrl + "files/img/fn-" + node.get("id").getAsInt() + ".png");
            item.addProperty("sort", i + 1);
            item.add("sub", node.has("sub") ? tree(node.getAsJsonArray("sub"), baseUrl) : new JsonArray());
            out.add(item);
        }
        return out;
    }

    /**
     * The parameter sets under one node of a device type's catalogue, as {@code app/getDevicesCmdList} lists them
     * ({@code content} holds the ParamData as a JSON string); null when the type has no such node.
     */
    JsonArray paramSets(int typeId, int nodeId, String baseUrl) {
        JsonArray groups = catalogue(typeId);
        JsonObject node = groups == null ? null : find(groups, nodeId);
        if (node == null) {
            return null;
        }
        JsonArray out = new JsonArray();
        JsonArray params = node.has("params") ? node.getAsJsonArray("params") : new JsonArray();
        for (int i = 0; i < params.size(); i++) {
            JsonObject set = params.get(i).getAsJsonObject();
            JsonObject content = object("param_defaults").deepCopy();
            content.addProperty("name", set.get("name").getAsString());
            set.getAsJsonObject("content").entrySet().forEach(e -> content.add(e.getKey(), e.getValue()));
            for (String key : new String[]{"def_temp", "minTemp", "maxTemp"}) {
                if (!content.has(key + "F")) {
                    content.addProperty(key + "F", Math.round(content.get(key).getAsInt() * 9 / 5f + 32));
                }
            }
            JsonObject item = new JsonObject();
            int id = set.get("id").getAsInt();
            item.addProperty("id", id);
            item.addProperty("name", set.get("name").getAsString());
            item.addProperty("icon", baseUrl + "files/img/param-" + id + ".png");
            item.addProperty("icon_sel", baseUrl + "files/img/param-" + id + "-sel.png");
            item.addProperty("sort", i + 1);
            item.addProperty("content", content.toString());
            out.add(item);
        }
        return out;
    }

    private JsonArray catalogue(int typeId) {
        JsonObject type = type(typeId);
        if (type == null || !type.has("catalogue")) {
            return null;
        }
        return object("catalogues").getAsJsonArray(type.get("catalogue").getAsString());
    }

    private static JsonObject find(JsonArray nodes, int id) {
        for (JsonElement element : nodes) {
            JsonObject node = element.getAsJsonObject();
            if (node.get("id").getAsInt() == id) {
                return node;
            }
            JsonObject found = node.has("sub") ? find(node.getAsJsonArray("sub"), id) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
