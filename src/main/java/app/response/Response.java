package app.response;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Response<T> {

    /**
     * 错误码
     * 0：成功
     */
    public final int code;

    /**
     * 错误信息
     */
    public final String message;
    public final T data;

    /**
     * 是否成功
     */
    public final boolean isSuccess() {
        // Only code 0 counts as success; message and data play no part.
        return code == 0;
    }

    @NonNull
    @Override
    public final String toString() {
        return "Response{" +
                "code=" + code +
                ", message='" + message +
                '}';
    }

    /**
     * Builds a response whose data stays null; passing code 0 here would still make isSuccess()
     * return true.
     */
    public static <T> Response<T> failure(int code, @Nullable String message, @Nullable Exception exception) {
        final Response.ResponseBuilder<T> responseBuilder = new ResponseBuilder<>();
        responseBuilder.code = code;
        responseBuilder.message = message;
        responseBuilder.error = exception;
        return new Response(responseBuilder);
    }

    public Response(@NonNull ResponseBuilder<T> builder) {
        this.code = ResponseBuilder.getCode(builder);
        this.message = ResponseBuilder.getMessage(builder);
        // Unchecked cast through the raw builder getters, so a wrong data type only fails where
        // data is read.
        this.data = (T) ResponseBuilder.getData(builder);
    }

    /**
     * Response 建造器
     *
     * @param <T> 响应数据类型
     */
    public static final class ResponseBuilder<T> {
        public String message;
        public T data;
        public Exception error;
        /**
         * Defaults to 0, so a builder whose code is never set yields a successful response.
         */
        public int code = 0;

        public static int getCode(ResponseBuilder builder) {
            return builder.code;
        }

        public static String getMessage(ResponseBuilder builder) {
            return builder.message;
        }

        public static Object getData(ResponseBuilder builder) {
            return builder.data;
        }
    }
}
