package com.calletro.util.instagram.interfaces;

import com.calletro.util.instagram.exceptions.InstagramException;
import com.calletro.util.instagram.objects.IGPagInfo;

/**
 * Result of an Instagram request, called on the main thread.
 */
public interface InstagramAPIResponseCallback<T> {

    void onResponse(T result, IGPagInfo pagination);

    void onFailure(InstagramException exception);
}
