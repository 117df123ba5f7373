package standin.api;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request as the handlers see it: the params of the query, the url-encoded form or the
 * multipart text parts, the multipart file parts, the path variables of the route and the user of
 * the zywxtoken header.
 */
final class Req {

    private static final Pattern PART_NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    final Store store;
    final Map<String, String> vars;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, List<FilePart>> files = new LinkedHashMap<>();
    private final String token;

    Req(Store store, String rawQuery, String contentType, byte[] body, String tokenHeader,
        Map<String, String> vars) {
        this.store = store;
        this.vars = vars;
        // The app sends "zywx" + remember_token.
        this.token = tokenHeader != null && tokenHeader.startsWith("zywx")
                ? tokenHeader.substring(4) : tokenHeader;
        parseUrlEncoded(rawQuery);
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/")) {
            parseMultipart(contentType, body);
        }
    }

    /** The param trimmed, "" when absent. */
    String text(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    int intParam(String name, int def) {
        String v = text(name);
        try {
            return v.isEmpty() ? def : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw ApiError.bad("参数 " + name + " 格式不正确");
        }
    }

    /** The user of the login token; a request without a valid one gets the not-logged-in answer. */
    Store.Account user() {
        Store.Account a = userOrNull();
        if (a == null) {
            throw new ApiError(ApiError.NOT_LOGGED_IN, "请先登录");
        }
        return a;
    }

    Store.Account userOrNull() {
        return token == null ? null : store.tokens.get(token);
    }

    /** The login token the request came with (valid or not), or null. */
    String token() {
        return token;
    }

    /** The first file part, under whatever part name, or null. */
    FilePart firstFile() {
        return files.isEmpty() ? null : files.values().iterator().next().get(0);
    }

    /** The file parts sent under this part name (a name such as "img[]" may repeat), in order. */
    List<FilePart> files(String name) {
        List<FilePart> parts = files.get(name);
        return parts == null ? new ArrayList<FilePart>() : parts;
    }

    private void parseUrlEncoded(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Splits a multipart/form-data body at its boundary; each part has headers, a blank line, content. */
    private void parseMultipart(String contentType, byte[] body) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find()) {
            return;
        }
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next - 2; // CRLF before the next delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd > 0 && headerEnd < end) {
                readPart(new String(body, start, headerEnd - start, StandardCharsets.UTF_8),
                        Arrays.copyOfRange(body, headerEnd + 4, end));
            }
            pos = next;
        }
    }

    /** A text part becomes a param; a file part (with a filename) becomes a FilePart. */
    private void readPart(String headers, byte[] content) {
        String disposition = "";
        String type = "application/octet-stream";
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                disposition = line.substring(line.indexOf(':') + 1).trim();
            } else if (lower.startsWith("content-type:")) {
                type = line.substring(line.indexOf(':') + 1).trim();
            }
        }
        Matcher name = PART_NAME.matcher(disposition);
        if (!name.find()) {
            return;
        }
        Matcher file = PART_FILE.matcher(disposition);
        if (file.find()) {
            files.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(new FilePart(file.group(1), type, content));
        } else {
            params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A multipart file part: its filename, its Content-Type and its bytes. */
    static final class FilePart {
        final String fileName;
        final String contentType;
        final byte[] bytes;

        FilePart(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }
}
