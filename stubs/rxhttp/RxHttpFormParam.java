/*
 * Replacement for RxHttp's form request (rxhttp.RxHttpFormParam with the app's response parser), which no
 * registry here serves. It posts its fields to the server, form-encoded or, with files, as multipart/form-data,
 * and reads the reply envelope {"code":0,"msg":"…","data":…}: code 0 hands on data parsed as the asked type,
 * any other code fails with msg as the error text.
 */
package rxhttp;

import com.bravero.basecommom.entity.PageList;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import rxhttp.wrapper.entity.UpFile;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RxHttpFormParam {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    private final String url;
    private final Map<String, Object> fields = new LinkedHashMap<>();
    private final List<UpFile> files = new ArrayList<>();

    RxHttpFormParam(String url) {
        this.url = url;
    }

    /** Adds a form field. */
    public RxHttpFormParam add(String name, Object value) {
        fields.put(name, value);
        return this;
    }

    /** Adds the file at filePath as a part named name. */
    public RxHttpFormParam addFile(String name, String filePath) {
        files.add(new UpFile(name, new File(filePath)));
        return this;
    }

    /** Adds file parts. */
    public RxHttpFormParam addFiles(List<? extends UpFile> parts) {
        files.addAll(parts);
        return this;
    }

    /** Posts when subscribed and emits the reply's data as one T. */
    public <T> Observable<T> asResponse(Class<T> type) {
        return call(type);
    }

    /** Posts when subscribed and emits the reply's data as a list of T. */
    public <T> Observable<List<T>> asResponseList(Class<T> type) {
        return call(TypeToken.getParameterized(List.class, type).getType());
    }

    /** Posts when subscribed and emits the reply's data as one page of T. */
    public <T> Observable<PageList<T>> asResponsePageList(Class<T> type) {
        return call(TypeToken.getParameterized(PageList.class, type).getType());
    }

    private <R> Observable<R> call(Type type) {
        return Observable.fromCallable(() -> this.<R>execute(type)).subscribeOn(Schedulers.io());
    }

    private <R> R execute(Type type) throws IOException {
        Request request = new Request.Builder().url(url).post(body()).build();
        int status;
        String reply;
        try (Response response = CLIENT.newCall(request).execute()) {
            status = response.code();
            reply = response.body().string();
        } catch (IOException e) {
            throw new IOException("Network error: " + e.getMessage(), e);
        }
        if (status / 100 != 2) {
            throw new IOException("Server error: HTTP " + status);
        }
        try {
            JsonObject envelope = JsonParser.parseString(reply).getAsJsonObject();
            JsonElement msg = envelope.get("msg");
            int code = envelope.has("code") ? envelope.get("code").getAsInt() : -1;
            if (code != 0) {
                throw new IOException(msg == null || msg.isJsonNull() ? "Server error: code " + code : msg.getAsString());
            }
            return parse(envelope.get("data"), type);
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
            throw new IOException("Unreadable reply from the server", e);
        }
    }

    /** A missing payload counts as an empty text where the caller ignores it (String or Object). */
    @SuppressWarnings("unchecked")
    private static <R> R parse(JsonElement data, Type type) throws IOException {
        boolean text = type == String.class || type == Object.class;
        if (data == null || data.isJsonNull()) {
            if (text) {
                return (R) "";
            }
            throw new IOException("The server sent no data");
        }
        if (type == String.class) {
            return (R) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
        }
        return GSON.fromJson(data, type);
    }

    private RequestBody body() {
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                form.add(field.getKey(), String.valueOf(field.getValue()));
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            multipart.addFormDataPart(field.getKey(), String.valueOf(field.getValue()));
        }
        for (UpFile part : files) {
            File file = part.getFile();
            String contentType = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(contentType != null ? contentType : "application/octet-stream");
            multipart.addFormDataPart(part.getKey(), file.getName(), RequestBody.create(mediaType, file));
        }
        return multipart.build();
    }
}
