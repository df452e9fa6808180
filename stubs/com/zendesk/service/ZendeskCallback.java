// Stand-in for the Zendesk SDK's ZendeskCallback (Zendesk is not served): the result callback of
// the support request provider.
package com.zendesk.service;

public abstract class ZendeskCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onError(ErrorResponse error);
}
