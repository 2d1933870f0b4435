package com.galleto.rx_paparazzo.entities;

/**
 * What a take emits: the ui that asked, the image's path (null unless resultCode is
 * Activity.RESULT_OK) and the result code of the take.
 */
public final class Response<T, D> {
    private final T targetUI;
    private final D data;
    private final int resultCode;

    public Response(T targetUI, D data, int resultCode) {
        this.targetUI = targetUI;
        this.data = data;
        this.resultCode = resultCode;
    }

    public T targetUI() {
        return targetUI;
    }

    public D data() {
        return data;
    }

    public int resultCode() {
        return resultCode;
    }
}
