package standin.api;

/**
 * A refused request: the stand-in answers it as {"code":code,"msg":msg,"data":null} (HTTP 200).
 */
final class ApiError extends RuntimeException {

    /** Input or state the server does not accept. */
    static final String BAD = "400";
    /** No valid login token in the zywxtoken header. */
    static final String NOT_LOGGED_IN = "401";
    /** No such endpoint. */
    static final String NOT_FOUND = "404";

    final String code;

    ApiError(String code, String msg) {
        super(msg);
        this.code = code;
    }

    static ApiError bad(String msg) {
        return new ApiError(BAD, msg);
    }
}
