/*
 * Retrofit converter factory that checks the server envelope before deserializing. The response
 * converter parses the body into a JSON tree and reads its code. If the code is not the success
 * code, it throws ApiException with the envelope's code and msg. Otherwise it hands the same tree
 * to the Gson adapter for the declared type. The request converter writes values as UTF-8 JSON.
 * Both converters share one Gson instance.
 */
package com.calnovik.baselib.http.exception;

import com.calnovik.baselib.http.bean.Result;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 功能：读取服务器外壳 {"code":"200","msg":"...","data":...} 的 Gson 转换器。
 * 先看 code：不是 "200" 时不解析 data（错误时 data 的类型可能对不上），直接抛出
 * ApiException(code, msg)，经 Observer.onError 交给 onFailData；是 "200" 时把整个外壳
 * 解析成接口声明的类型（Result / ResultList / ResultPaginate）。
 * 请求体与 GsonConverterFactory 相同，按 JSON 写出。
 */
public class MyGsonConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;

    private MyGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static MyGsonConverterFactory create() {
        return new MyGsonConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        // The adapter is resolved once, when Retrofit builds the converter for a return type, and
        // is then reused for every response of that type.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    // The whole body is read into memory as text. A body that isn't valid JSON
                    // makes the parser throw a Gson parse exception, which ApiException.from maps
                    // to the parse code.
                    JsonElement json = JsonParser.parseString(value.string());
                    String code = null;
                    String msg = null;
                    // A body that is a JSON array or a primitive leaves code and msg null, so it
                    // fails the success check below.
                    if (json.isJsonObject()) {
                        JsonObject obj = json.getAsJsonObject();
                        code = asString(obj.get("code"));
                        msg = asString(obj.get("msg"));
                    }
                    // Calling equals on the constant keeps a null code from throwing. For example,
                    // a body with no "code" field ends up as ApiException(null, msg).
                    if (!Result.CODE_SUCCESS.equals(code)) {
                        throw new ApiException(code, msg);
                    }
                    // fromJsonTree reuses the tree that is already parsed, so the body is not read
                    // or parsed a second time.
                    return adapter.fromJsonTree(json);
                } finally {
                    // Closing in finally releases the response body both after a successful parse
                    // and when ApiException is thrown.
                    value.close();
                }
            }
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // The unchecked cast lets adapter.toJson accept the plain Object value that Retrofit
        // passes in.
        final TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(type));
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) throws IOException {
                Buffer buffer = new Buffer();
                Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
                adapter.toJson(writer, value);
                // Closing the writer flushes the encoder's buffered characters into the Buffer.
                // Without it, readByteString could miss the end of the JSON.
                writer.close();
                return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
            }
        };
    }

    /**
     * code 可能是字符串 "200" 也可能是数字 200，都按文本读；没有或为 null 时返回 null
     */
    private static String asString(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        // A numeric 200 is a primitive, so it comes back as "200". An object or array is returned
        // as its JSON text, for example "{}".
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }
}
